package com.obnerex.community.webview

import android.content.Intent
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient

/**
 * Used to convert the accept string properties into something better understood by the Content Resolver.
 */
class MimeTypeFileParams(private val fileChooserParams: WebChromeClient.FileChooserParams) : WebChromeClient.FileChooserParams() {

    override fun getAcceptTypes(): Array<out String> {
        val acceptTypes = fileChooserParams.acceptTypes
        val validMimeTypes = extractValidMimeTypes(acceptTypes)
        return if (validMimeTypes.isEmpty()) {
            arrayOf("*/*")
        } else {
            validMimeTypes.toTypedArray()
        }
    }

    override fun createIntent(): Intent {
        val intent = fileChooserParams.createIntent()
        val acceptTypes = getAcceptTypes()
        // An intent holds one type: several go to the picker as its extra MIME types, under any type.
        intent.apply {
            type = acceptTypes.singleOrNull() ?: "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(*acceptTypes))
        }
        return intent
    }

    /**
     * Takes an array representing the accept property from the input object and parses the mime types.
     *
     * For example: "image/jpg" is a valid mime type. ".jpg" is not and is converted to its proper mime type.
     */
    private fun extractValidMimeTypes(mimeTypes: Array<String>): List<String> {
        val acceptTypesList = mutableListOf<String>()
        // Splitting only applies to a single element. For example [".jpg,image/png"] becomes
        // [".jpg", "image/png"] and maps to ["image/jpeg", "image/png"].
        val types = if (mimeTypes.size == 1 && mimeTypes[0].contains(",")) {
            // If the singular element contains a comma, split it up into distinct elements.
            mimeTypes[0].split(",")
        } else {
            mimeTypes.toList()
        }

        // A type is kept if it maps to a known extension or mime type and isn't already in the list
        val mimeTypeMap = MimeTypeMap.getSingleton()
        for (type in types.map { it.trim() }) {
            when {
                // Entries starting with "." are file extensions
                type.trim().startsWith(".") -> {
                    // The leading dot is removed before lookup. An extension with no known mime
                    // type adds nothing.
                    val extension = type.trim().substring(1, type.trim().length)
                    val mimetype = mimeTypeMap.getMimeTypeFromExtension(extension)
                    mimetype?.let { tempMimeType ->
                        if (!acceptTypesList.contains(tempMimeType)) {
                            acceptTypesList.add(tempMimeType)
                        }
                    }
                }

                // A mime type is kept only if it is a wildcard such as "image/*" or the platform
                // knows an extension for it. Duplicates are skipped either way.
                type.endsWith("/*") || mimeTypeMap.getExtensionFromMimeType(type) != null -> {
                    if (!acceptTypesList.contains(type)) {
                        acceptTypesList.add(type)
                    }
                }
            }
        }

        return acceptTypesList
    }

    override fun getFilenameHint(): String? {
        return fileChooserParams.filenameHint
    }

    /**
     * The mode is passed through unchanged. Lint can't prove the int is one of the MODE_
     * constants.
     */
    @Suppress("WrongConstant")
    override fun getMode(): Int {
        return fileChooserParams.mode
    }

    override fun getTitle(): CharSequence? {
        return fileChooserParams.title
    }

    override fun isCaptureEnabled(): Boolean {
        return fileChooserParams.isCaptureEnabled
    }
}
