/*
 * Wires native objects into a CommunityWebView and tracks when its scripts have loaded.
 * injectInterfaces attaches a Nimbus bridge holding the barcode scanner plugin and registers each
 * JsInterface under its jsName. injectSources evaluates nimbus.js and the injected script, then
 * marks the manager ready. awaitInjected suspends until that mark is set, and removeInterfaces
 * detaches the Nimbus bridge.
 */
package com.obnerex.community.webview

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.bridge.BridgeJsInterface
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.JsInterface
import com.obnerex.community.interfaces.Logger
import com.salesforce.barcodescannerplugin.BarcodeScannerPlugin
import com.salesforce.barcodescannerplugin.BarcodeScannerPluginBinder
import com.salesforce.nimbus.Bridge
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject

@WebActivityComponent.WebActivity
class JsInterfaceManager @Inject constructor(
    private val logger: Logger,
    activity: CommunitiesWebviewActivity,
    private val lazyWebView: Lazy<CommunityWebView>,
    ailtnJsInterface: AiltnJsInterface,
    bridgeJsInterface: BridgeJsInterface,
    promiseJsInterface: PromiseJsInterface,
    private val injectedJsPath: File
) {

    /**
     * Created by awaitInjected only when it has to wait, and completed by injectSources.
     */
    private var injectedDeferred: CompletableDeferred<Unit>? = null
    private var injected = false
    private val interfaces = listOfNotNull<JsInterface>(
        ailtnJsInterface,
        bridgeJsInterface,
        promiseJsInterface
    )
    /**
     * There is one bridge per manager, and the attach and detach calls below both act on it.
     */
    private val nimbusBridge = Bridge().apply {
        add(BarcodeScannerPluginBinder(BarcodeScannerPlugin(activity)))
    }

    /**
     * WebView methods must be called on the main thread, hence the switch to Dispatchers.Main.
     */
    internal suspend fun injectInterfaces() = withContext(Dispatchers.Main) {
        nimbusBridge.attach(lazyWebView.get())
        logger.i("Injected Nimbus JavaScript interfaces")

        // Each interface becomes a page object named by its jsName, for example _NativePromise for
        // PromiseJsInterface.
        interfaces.forEach { js ->
            lazyWebView.get().addJavascriptInterface(js, js.jsName)
            logger.i("Injected JavaScript interface: ${js.jsName}")
        }
    }

    internal suspend fun injectSources() {
        val wv = lazyWebView.get()
        wv.evaluateJavaScript(File("nimbus.js"))
        logger.i("Injected Nimbus JavaScript source")

        wv.evaluateJavaScript(injectedJsPath)
        logger.i("Injected JavaScript source: $injectedJsPath")

        // Completes a deferred made by an earlier awaitInjected call; a later call returns at once.
        injected = true
        injectedDeferred?.complete(Unit)
    }

    internal fun removeInterfaces() {
        nimbusBridge.detach()
    }

    internal suspend fun awaitInjected() {
        if (injected) return
        // Only the latest waiter is kept. A deferred from an earlier pending call is cancelled, so
        // that call ends with a CancellationException instead of returning.
        injectedDeferred?.cancel()
        injectedDeferred = CompletableDeferred()
        injectedDeferred?.await()
    }
}
