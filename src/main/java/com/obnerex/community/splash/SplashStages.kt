/*
 * Emits splash-screen stages into a channel by running a timed progress sequence alongside three
 * checks that can cut it short. Stage.Start is sent first, then the lazily created coroutines are
 * started. Progress moves from Loading to LoadingTimedOut unless a check cancels it. The
 * community-load check sends a success stage, while the access and webkit checks send error stages
 * only on failing results. Each check gives up quietly after its own timeout.
 */
package com.obnerex.community.splash

import com.obnerex.community.app.Connectivity
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.webview.WebkitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The channel has unlimited capacity, so send never suspends, and it closes only after every child
 * coroutine has finished or been cancelled.
 */
internal fun CoroutineScope.produceSplashStages(
    awaitCommunityLoaded: suspend () -> Unit,
    awaitWebkitVersion: suspend () -> WebkitManager.Version,
    awaitAccessResult: suspend () -> AccessFaultManager.AccessResult,
    connectivityFlow: Flow<Connectivity>,
    timing: Timing
): ReceiveChannel<Stage> = produce(Dispatchers.Default, Channel.UNLIMITED) {
    // Lazy start keeps every stage after Stage.Start; if each delay were 5000 ms, LoadingTimedOut
    // would arrive 15 s after Loading.
    val showProgress = launch(start = CoroutineStart.LAZY) {
        send(Stage.Loading)
        delay(timing.delayUntilStillLoadingMs)
        send(Stage.StillLoading)
        delay(timing.delayUntilLastTryLoadingMs)
        send(Stage.LastTryLoading)
        delay(timing.delayUntilLoadingTimedOutMs)
        send(Stage.Error.LoadingTimedOut)
    }
    val checkCommunityLoad = launch(start = CoroutineStart.LAZY) {
        silentTimeout(timing.waitForJavaScriptCallbackMs) {
            awaitCommunityLoaded()
            // Cancelling progress first stops a later loading or timeout stage from following this
            // success.
            showProgress.cancel()
            send(Stage.Success.JavaScriptCallbackInvoked)
        }
    }
    val checkSurfaceApi = launch(start = CoroutineStart.LAZY) {
        silentTimeout(timing.waitForSurfaceApiMs) {
            val accessResult = awaitAccessResult()
            // Any other result sends nothing and leaves progress running.
            when (accessResult) {
                is AccessFaultManager.AccessResult.ERROR,
                is AccessFaultManager.AccessResult.NOACCESS,
                is AccessFaultManager.AccessResult.FAIL -> {
                    showProgress.cancel()
                    send(Stage.Error.SurfaceApiDisabled)
                }
                else -> Unit
            }
        }
    }
    val checkWebkit = launch(start = CoroutineStart.LAZY) {
        silentTimeout(timing.waitForWebkitVersionMs) {
            when (val webkitVersion = awaitWebkitVersion()) {
                WebkitManager.Version.Unknown -> {
                    showProgress.cancel()
                    send(Stage.Error.WebkitVersionTooLow(actual = null))
                }

                is WebkitManager.Version.Invalid -> {
                    showProgress.cancel()
                    send(Stage.Error.WebkitVersionTooLow(actual = webkitVersion.value))
                }
                else -> Unit
            }
        }
    }
    send(Stage.Start)
    showProgress.start()
    checkCommunityLoad.start()
    checkSurfaceApi.start()
    checkWebkit.start()
}

private suspend fun <T> silentTimeout(
    timeoutMillis: Long,
    block: suspend () -> T
): Any? = try {
    withTimeout(timeoutMillis) {
        block()
    }
} catch (e: TimeoutCancellationException) {
    // ignore, only used for showing/hiding loading/error blocker
}
