package com.obnerex.community.bridge

import android.webkit.JavascriptInterface
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Native side of a promise handed to the page. [block] runs on [scope]; its value, or the error it
 * throws, is converted to JSON and passed to the page's promise with this one's [id].
 */
class Promise<T>(
    private val javaScriptEvaluator: JavaScriptEvaluator,
    private val jsonConverter: JsonConverter,
    scope: CoroutineScope,
    block: suspend () -> T,
) {
    /**
     * Read by the page from the object invokeNative returns, to know which later settle call is
     * this promise's.
     */
    @get:JavascriptInterface
    val id: Long = lastId.incrementAndGet()

    /**
     * The block starts during construction. The id is assigned before that, so every settle script
     * carries it.
     */
    init {
        scope.launch {
            val result = try {
                Result.Ok(block())
            } catch (t: Throwable) {
                // Any throwable, cancellation included, rejects the page promise.
                Result.Error(t)
            }
            javaScriptEvaluator.eval(settleScript(result))
        }
    }

    /**
     * A value that cannot be turned into JSON rejects the promise with that failure.
     */
    private fun settleScript(result: Result<T>): String {
        val (settle, json) = try {
            settleName(result) to jsonConverter.convert(result)
        } catch (t: Throwable) {
            // Falls back to rejecting with the conversion failure itself.
            Result.Error(t).let { settleName(it) to jsonConverter.convert(it) }
        }
        // Example: for id 7 and a converter output of 42 this gives
        // window._NativeBridgePromises.resolve(7, 42).
        return "$PAGE_PROMISES.$settle($id, $json)"
    }

    private fun settleName(result: Result<*>) = when (result) {
        is Result.Ok -> "resolve"
        is Result.Error -> "reject"
    }

    companion object {
        /**
         * The page's (bridge-interface.js) holder of pending promises; its resolve(id, value) and
         * reject(id, error) settle the page promise for id.
         */
        const val PAGE_PROMISES = "window._NativeBridgePromises"

        /**
         * Shared by all promises, so ids are unique within the process; the first id is 1.
         */
        private val lastId = AtomicLong(0)
    }
}
