/*
 * Turns a JavaScript promise into a suspending Kotlin call. eval tags each promise with a new id
 * and queues that id with a deferred. The page then reports the outcome through resolveJson or
 * rejectJson. A single coroutine reads the channel and completes the matching deferred.
 */
package com.obnerex.community.webview

import android.webkit.JavascriptInterface
import com.obnerex.community.interfaces.JsInterface
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong

class PromiseJsInterface(
    private val lazyWebView: Lazy<CommunityWebView>,
    private val scope: CoroutineScope
) : JsInterface, CoroutineScope by scope {

    override val jsName: String = "_NativePromise"

    /**
     * The first eval gets id 1, and AtomicLong keeps ids unique across concurrent calls.
     */
    private val id: AtomicLong = AtomicLong(0)
    // Unlimited, so a result offered while the consumer is busy is kept, not dropped.
    private val results = Channel<PromiseResult>(Channel.UNLIMITED)

    init {
        launch {
            // Only this coroutine touches the map, so it needs no locking. A result whose id was
            // never enqueued is ignored.
            val deferreds = mutableMapOf<Long, CompletableDeferred<PromiseResult>>()
            for (result in results) {
                when (result) {
                    is PromiseResult.Enqueue -> deferreds[result.id] = result.result
                    is PromiseResult.Resolved, is PromiseResult.Rejected -> deferreds[result.id]?.complete(result)
                }
            }
        }
    }

    @JavascriptInterface
    fun resolveJson(id: Long, json: String) {
        // JSONObject throws if the stringified value is not a JSON object, such as a bare number.
        results.offer(
            PromiseResult.Resolved(
                id, JSONObject(json)
            )
        )
    }

    @JavascriptInterface
    fun rejectJson(id: Long, json: String) {
        results.offer(
            PromiseResult.Rejected(
                id, JSONObject(json)
            )
        )
    }

    suspend fun eval(jsThatEvaluatesToPromise: String): PromiseResult {
        val id = id.addAndGet(1)
        val enqueue = PromiseResult.Enqueue(id)
        // Sent before the script runs, so on this FIFO channel the Enqueue always comes before its
        // result.
        results.send(enqueue)

        lazyWebView.get().evaluateJavaScript(
            """
                $jsThatEvaluatesToPromise.then(
                    function(value) { $jsName.resolveJson($id, JSON.stringify(value)); },
                    function(value) { $jsName.rejectJson($id, JSON.stringify(value)); })
            """
        )

        return enqueue.result.await()
    }
}
