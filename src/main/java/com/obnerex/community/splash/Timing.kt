package com.obnerex.community.splash

/**
 * Milliseconds the splash stages wait: the three delays between the loading stages, and how long
 * each check waits for its answer.
 */
data class Timing(
    val delayUntilStillLoadingMs: Long,
    val delayUntilLastTryLoadingMs: Long,
    val delayUntilLoadingTimedOutMs: Long,
    val waitForJavaScriptCallbackMs: Long,
    val waitForSurfaceApiMs: Long,
    val waitForWebkitVersionMs: Long
)
