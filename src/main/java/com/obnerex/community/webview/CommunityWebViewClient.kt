package com.obnerex.community.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.matchLocation
import com.salesforce.androidsdk.config.BootConfig
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.cordova.engine.SystemWebViewClient

/**
 * The community web view's client: answers requests from the supercharger's cache, keeps the
 * JavaScript interfaces and sources on every page, and hands load errors to [errorHandler].
 */
class CommunityWebViewClient(
    engine: CommunityWebViewEngine,
    private val activity: CommunitiesWebviewActivity,
    private val logger: Logger,
    userManager: UserManager,
    private val superCharger: WebviewSuperCharger,
    private val jsInterfaceManager: JsInterfaceManager,
    bootConfig: BootConfig,
    markerScope: MarkerScope<GlobalMarker>,
    private val errorHandler: WebViewClientErrorHandler
) : SystemWebViewClient(engine), MarkerScope<GlobalMarker> by markerScope {

    /**
     * Called off the main thread. A cached file is served as it is; any other request goes on
     * (through Cordova) and is handed to the supercharger, which refreshes the files it keeps.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // A cached file answers at once, and no fetch is started for it.
        superCharger.interceptFile(request)?.let { return it }

        // The caching work runs apart from this call on IO, and any failure in it is only logged,
        // so it never changes what this call returns.
        activity.launch(Dispatchers.IO) {
            try {
                superCharger.addResponse(request)
            } catch (t: Throwable) {
                logger.w("Could not cache the response for ${request.url.path}", t)
            }
        }
        // The web view gets Cordova's answer for the request, whatever the supercharger does with
        // it.
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Web pages, the community's and others, load in the web view; other schemes (mailto:, tel:,
     * ...) go to the app that handles them.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Launched, so recording the marker does not hold up the navigation decision.
        activity.launch { mark(GlobalMarker.CommunityOverrideUrlLoading) }

        // A string that URI() rejects is left to Cordova's own handling.
        val location = try {
            matchLocation(URI(url))
        } catch (t: Throwable) {
            logger.w("Not a URI: $url", t)
            return super.shouldOverrideUrlLoading(view, url)
        }
        return when (location) {
            is Location.Other -> {
                activity.launch { activity.show(location) }
                true
            }
            else -> false
        }
    }

    /**
     * Each page gets the interfaces anew; the sources follow when the page has loaded.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.launch {
            // Removed first, so injection starts from no interfaces even where the previous page's
            // are still set.
            jsInterfaceManager.removeInterfaces()
            jsInterfaceManager.injectInterfaces()
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        activity.launch { jsInterfaceManager.injectSources() }
    }

    /**
     * Replaces Cordova's handling, which would show its own error dialog and close the app.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        errorHandler.onReceivedError(request, error)
    }

    /**
     * Not passed to super, so only errorHandler sees the error.
     */
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        errorHandler.onReceivedHttpError(request, errorResponse)
    }

    /**
     * Not passed to super: whichever handler method errorHandler calls decides whether the load
     * goes on.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        errorHandler.onReceivedSslError(handler, error)
    }
}
