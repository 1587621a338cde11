package com.obnerex.community.bridge

/**
 * Turns a promise outcome into JSON text for the page.
 */
interface JsonConverter {
    /**
     * This may throw; Promise then rejects with that failure instead.
     */
    fun <T> convert(result: Result<T>): String
}
