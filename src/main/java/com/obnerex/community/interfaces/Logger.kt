package com.obnerex.community.interfaces

/**
 * App log with three levels; each takes a message and optionally the exception behind it.
 */
interface Logger {
    fun e(message: String)
    fun e(message: String, exception: Throwable)
    fun w(message: String)
    fun w(message: String, exception: Throwable)
    fun i(message: String)
    fun i(message: String, exception: Throwable)
}
