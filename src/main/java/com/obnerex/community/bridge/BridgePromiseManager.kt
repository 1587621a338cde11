/*
 * Builds Promise objects that all share one coroutine scope, one JSON converter and one JavaScript
 * evaluator. The evaluator fetches the web view through the Dagger Lazy on first use, so the view
 * is not created when the manager is.
 */
package com.obnerex.community.bridge

import com.obnerex.community.webview.CommunityWebView
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope

class BridgePromiseManager(
    private val scope: CoroutineScope,
    private val lazyWebView: Lazy<CommunityWebView>,
) {
    private val javaScriptEvaluator = object : JavaScriptEvaluator {
        override suspend fun eval(code: String): String? {
            val webView = lazyWebView.get()
            // An empty result maps to null and an object result to its data. A destroyed view
            // throws IllegalStateException through error(), which fails the eval call.
            return when (val result = webView.evaluateJavaScript(code)) {
                is CommunityWebView.EvaluationResult.JavaScript.Empty -> null
                is CommunityWebView.EvaluationResult.JavaScript.Object -> result.data
                CommunityWebView.EvaluationResult.Error.WebViewDestroyed -> {
                    error("WebView has been destroyed.")
                }
            }
        }
    }

    private val jsonConverter = BridgeJsonConverter()

    fun <T> promise(block: suspend () -> T) = Promise(
        javaScriptEvaluator = javaScriptEvaluator,
        jsonConverter = jsonConverter,
        scope = scope,
        block = block,
    )

    /**
     * Rejection is an ordinary promise whose block throws the given error, so it follows the same
     * path as a failing action.
     */
    fun reject(t: Throwable) = Promise<Unit>(
        javaScriptEvaluator = javaScriptEvaluator,
        jsonConverter = jsonConverter,
        scope = scope,
        block = { throw t },
    )
}
