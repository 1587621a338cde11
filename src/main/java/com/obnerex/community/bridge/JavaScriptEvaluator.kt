package com.obnerex.community.bridge

/**
 * Runs JavaScript in the page and gives back what it evaluated to, or null for nothing.
 */
interface JavaScriptEvaluator {
    /**
     * Promise ignores the returned value and only uses the call to settle.
     */
    suspend fun eval(code: String): String?
}
