package com.obnerex.community.webview

import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

/**
 * Messages about the page promise with [id]: waiting for it, and how it settled.
 */
sealed class PromiseResult {
    abstract val id: Long

    /**
     * [result] completes with the Resolved or Rejected that later arrives for [id].
     */
    class Enqueue(override val id: Long) : PromiseResult() {
        /**
         * A plain class, not a data class: equality is by identity, since each Enqueue holds its
         * own deferred.
         */
        val result = CompletableDeferred<PromiseResult>()
    }

    data class Resolved(override val id: Long, val json: JSONObject) : PromiseResult()
    data class Rejected(override val id: Long, val json: JSONObject) : PromiseResult()
}
