package com.obnerex.community.webview

import com.obnerex.community.interfaces.Logger
import dagger.Lazy
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaResourceApi
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewEngine
import org.apache.cordova.NativeToJsMessageQueue
import org.apache.cordova.PluginManager
import org.apache.cordova.engine.SystemWebViewEngine

/**
 * Cordova's engine for the [CommunityWebView], with the community's web view and chrome clients.
 */
class CommunityWebViewEngine(
    private val communityWebView: CommunityWebView,
    private val logger: Logger,
    private val lazyWebViewClient: Lazy<CommunityWebViewClient>,
    private val lazyWebChromeClient: Lazy<CommunityWebChromeClient>,
    private val webkitManager: WebkitManager
) : SystemWebViewEngine(communityWebView) {

    /**
     * The clients are set before Cordova's init, which adds its own only where none is set. They
     * are fetched here and not at construction, because each of them is built with this engine
     * (and Cordova's web view client reads the engine's preferences, set here first).
     */
    override fun init(
        parentWebView: CordovaWebView,
        cordova: CordovaInterface,
        client: CordovaWebViewEngine.Client,
        resourceApi: CordovaResourceApi,
        pluginManager: PluginManager,
        nativeToJsMessageQueue: NativeToJsMessageQueue
    ) {
        // Set only where init was not given them, because lazyWebViewClient.get() below builds a
        // client that reads them.
        if (preferences == null) {
            preferences = parentWebView.preferences
        }
        communityWebView.webViewClient = lazyWebViewClient.get()
        communityWebView.webChromeClient = lazyWebChromeClient.get()
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue)
        // After super.init, so the web view is set up; this completes WebkitManager.awaitVersion,
        // which waits until some engine reaches this point.
        webkitManager.onWebViewCreated(communityWebView.context)
        logger.i("Community web view engine initialised")
    }
}
