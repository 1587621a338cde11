package com.obnerex.community.feedback

/**
 * Implementations return the unified local log, optionally limited to its last maxBytesFromEnd
 * bytes.
 */
interface LocalLogConsumer {
    suspend fun consumeUnified(maxBytesFromEnd: Int? = null): String
}
