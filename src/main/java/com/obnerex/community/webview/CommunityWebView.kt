/*
 * Turns the web view's callback-style evaluateJavascript into suspending calls. Each waiting
 * caller's continuation sits in a set until the page answers, the caller is cancelled, or the view
 * is destroyed, and whichever of these comes first removes it from the set. The evaluation path
 * switches to the main thread before it reads or changes the flag or the set. destroy sets the
 * flag and answers every waiting caller before the view itself is torn down.
 */
package com.obnerex.community.webview

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.interfaces.Logger
import dagger.Lazy
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.apache.cordova.engine.SystemWebView

/**
 * The community screen's web view. JavaScript evaluated in it can be awaited; once the view is
 * destroyed, every evaluation, pending or new, gives [EvaluationResult.Error.WebViewDestroyed].
 */
class CommunityWebView(
    activity: CommunitiesWebviewActivity,
    private val logger: Logger,
    lazyWebViewClient: Lazy<CommunityWebViewClient>,
    private val jsInterfaceManager: JsInterfaceManager
) : SystemWebView(activity) {

    sealed class EvaluationResult {
        sealed class JavaScript : EvaluationResult() {
            data class Object(val data: String?) : JavaScript()

            /**
             * The script evaluated to nothing (null or undefined).
             */
            object Empty : JavaScript()
        }

        sealed class Error : EvaluationResult() {
            object WebViewDestroyed : Error()
        }
    }

    /**
     * Set only by destroy and never cleared, so one destroyed view answers WebViewDestroyed from
     * then on.
     */
    private var isDestroyed = false
    /**
     * Removing a continuation is what claims the right to resume it, so each one is resumed at
     * most once.
     */
    private val pending = mutableSetOf<CancellableContinuation<EvaluationResult>>()

    /**
     * Evaluates [script] in the page on the main thread and suspends until the page answers.
     */
    suspend fun evaluateJavaScript(script: String): EvaluationResult = withContext(Dispatchers.Main) {
        if (isDestroyed) {
            // Returns without handing anything to the page.
            return@withContext EvaluationResult.Error.WebViewDestroyed
        }
        suspendCancellableCoroutine<EvaluationResult> { continuation ->
            pending.add(continuation)
            // Drops a cancelled caller, so that a late page answer finds it gone and skips
            // resuming it.
            continuation.invokeOnCancellation { pending.remove(continuation) }
            // The callback's value is the result as JSON text; it is only used if the continuation
            // is still in the set.
            evaluateJavascript(script) { value ->
                if (pending.remove(continuation)) {
                    continuation.resume(
                        when (value) {
                            // A null or undefined result arrives as the text "null"; any other
                            // value, such as "42" or "\"a\"", is passed on unparsed.
                            null, "null" -> EvaluationResult.JavaScript.Empty
                            else -> EvaluationResult.JavaScript.Object(value)
                        }
                    )
                }
            }
        }
    }

    /**
     * Evaluates the script [file] of the app's assets.
     */
    suspend fun evaluateJavaScript(file: File): EvaluationResult {
        // The asset is read off the main thread; the file's path is taken relative to the assets
        // root, so File("nimbus.js") opens the asset nimbus.js.
        val script = withContext(Dispatchers.IO) {
            context.assets.open(file.path).bufferedReader().use { it.readText() }
        }
        return evaluateJavaScript(script)
    }

    override fun destroy() {
        logger.i("Destroying the community web view")
        // Set first, so an evaluation that starts after this point returns at once.
        isDestroyed = true
        jsInterfaceManager.removeInterfaces()
        // Iterates over a copy because each continuation is removed from the set inside the loop.
        pending.toList().forEach { continuation ->
            pending.remove(continuation)
            continuation.resume(EvaluationResult.Error.WebViewDestroyed)
        }
        super.destroy()
    }
}
