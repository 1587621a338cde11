package com.obnerex.community.bridge

/**
 * Outcome of a promise's block: its value, or the error it threw.
 */
sealed class Result<out T> {
    /**
     * Result is covariant, so Error, a Result<Nothing>, fits any Result<T>.
     */
    data class Ok<out T>(val value: T) : Result<T>()
    data class Error(val error: Throwable) : Result<Nothing>()
}
