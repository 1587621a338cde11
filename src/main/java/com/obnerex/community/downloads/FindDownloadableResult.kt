/*
 * Models resolving an item for download: a file with its URL and naming, an unsupported id, or a
 * wrapped error.
 */
package com.obnerex.community.downloads

import android.webkit.MimeTypeMap

import com.obnerex.community.sfdcid.SfdcId

import java.net.URL

sealed class FindDownloadableResult {
    data class Downloadable(
        val isAttachment: Boolean,
        val url: URL,
        val fileExtension: String,
        val title: String
    ) : FindDownloadableResult() {
        /**
         * Non-attachments map the extension to a MIME type, else octet-stream; fileName appends
         * the extension, so report and pdf give report.pdf.
         */
        val mimeType =
            if (isAttachment) fileExtension else MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileExtension) ?: "application/octet-stream"
        val fileName = if (isAttachment) title else "${title}.${fileExtension}"
    }

    data class Unsupported(val id: SfdcId) : FindDownloadableResult()
    data class Error(val reason: Throwable) : FindDownloadableResult()
}
