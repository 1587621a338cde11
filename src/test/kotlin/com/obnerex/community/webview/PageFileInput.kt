package com.obnerex.community.webview

import android.content.Intent
import android.webkit.WebChromeClient

/**
 * The page's `accept` as the WebView hands it over: one element, comma-joined.
 */
class PageFileInput(private val accept: Array<String>) : WebChromeClient.FileChooserParams() {
    /**
     * One file at a time, without capture.
     */
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = accept
    override fun isCaptureEnabled() = false
    override fun getTitle(): CharSequence? = null
    override fun getFilenameHint(): String? = null
    /**
     * Any openable file; tests read the accept types, not this intent.
     */
    override fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT)
        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
}
