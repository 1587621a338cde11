package com.obnerex.community.webview

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.obnerex.community.interfaces.Logger

/**
 * What the community web view does with the errors of its loads. A page that fails to load shows
 * no bootstrap, so the splash stages report it to the user.
 */
class WebViewClientErrorHandler(private val logger: Logger) {

    fun onReceivedError(request: WebResourceRequest, error: WebResourceError) {
        // Only logged; the splash stages, not this handler, tell the user.
        logger.e("Error ${error.errorCode} loading ${request.describe()}: ${error.description}")
    }

    fun onReceivedHttpError(request: WebResourceRequest, response: WebResourceResponse) {
        // Only logged; the page still gets the response body the server sent.
        logger.w("HTTP ${response.statusCode} loading ${request.describe()}")
    }

    /**
     * A page whose certificate is not trusted is never loaded.
     */
    fun onReceivedSslError(handler: SslErrorHandler, error: SslError) {
        logger.e("SSL error ${error.primaryError} loading ${error.url}; the load is cancelled")
        // cancel stops this load; proceed is never called here, so a certificate error always ends
        // the load.
        handler.cancel()
    }

    // Without the query, which may carry a session.
    private fun WebResourceRequest.describe() =
        "${url.scheme}://${url.host}${url.path}".let { if (isForMainFrame) "the page $it" else it }
}
