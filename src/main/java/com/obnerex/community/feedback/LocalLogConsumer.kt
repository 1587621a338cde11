/*
 * Declares the source of the unified local log, plus helpers that cut text down to its last
 * characters, either for one string or spread across several logs.
 */
package com.obnerex.community.feedback

import kotlin.math.ceil

interface LocalLogConsumer {
    suspend fun consumeUnified(maxBytesFromEnd: Int? = null): String
}

fun String.truncateFromEnd(maxBytesFromEnd: Int? = null) : String {
    if (isNotEmpty() && maxBytesFromEnd != null) {
        require(maxBytesFromEnd >= 0) { "Maximum bytes to truncate should be positive." }
        if (maxBytesFromEnd < count()) {
            val minBytesFromFront = count() - maxBytesFromEnd
            return substring(minBytesFromFront)
        }
    }

    return this
}

/**
 * Trims each log in proportion to its size, rounding up: logs of 60 and 40 characters with a limit
 * of 50 lose 30 and 20, keeping their last 30 and 20.
 */
fun List<LocalLog>.proportionalTruncateFromEnd(maxBytesTotal: Int? = null) : List<LocalLog> {
    val sumOfBytes = fold(0) { acc, next -> acc + next.data.count() }

    if (maxBytesTotal == null || sumOfBytes <= maxBytesTotal) return this

    val excessBytes = sumOfBytes - maxBytesTotal
    return map { log ->
        val proportion = log.data.count().toFloat() / sumOfBytes
        val trimBytes = ceil(excessBytes * proportion).toInt()
        LocalLog(log.name, log.data.truncateFromEnd(log.data.count() - trimBytes))
    }
}
