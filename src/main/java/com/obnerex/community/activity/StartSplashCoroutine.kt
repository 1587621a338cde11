package com.obnerex.community.activity

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.obnerex.community.app.Connectivity
import com.obnerex.community.errorcheck.UxCheckSnackbar
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.library.R
import com.obnerex.community.splash.AnchoredSnackbar
import com.obnerex.community.splash.Stage
import com.obnerex.community.splash.Timing
import com.obnerex.community.webview.WebkitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

/**
 * Coroutine that drives the splash screen stages and the transitions from one stage to another.
 *
 * Stages are produced by a channel flow, each stage is handled in its own flow, and the whole chain is
 * restarted whenever a [ShouldRetryException] is thrown.
 *
 * highestErrorSeen lives outside the chain, so it is shared between the stages and kept across retries.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class StartSplashCoroutine(
    private val activity: CommunitiesWebviewActivity,
    private val awaitCommunityLoaded: suspend () -> Unit,
    private val awaitWebkitVersion: suspend () -> WebkitManager.Version,
    private val awaitAccessResult: suspend () -> AccessFaultManager.AccessResult,
    private val connectivityFlow: Flow<Connectivity>,
    private val timing: Timing
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val anchoredSnackbar = AnchoredSnackbar.make(
            activity.findViewById<CoordinatorLayout>(R.id.coordinator),
            Snackbar.LENGTH_INDEFINITE
        )

        // Both snackbars are built once per invocation and reused by every stage and retry.
        val uxCheckSnackbar = UxCheckSnackbar.make(scope, activity.findViewById<CoordinatorLayout>(R.id.coordinator))

        // Declared outside the flow chain so a retry does not reset it.
        var highestErrorSeen: Stage.Error? = null

        // Nothing runs until collect below; each retry re-subscribes to this flow, restarting
        // startSplashStages from the first stage.
        val jobChain = channelFlow { startSplashStages(awaitCommunityLoaded, awaitWebkitVersion, awaitAccessResult, connectivityFlow, timing) }
            .flatMapMerge { stage ->
                flow<Unit> {
                    // Reads the value written by the earlier stages and stores the worse of it and
                    // the one returned, so an error outcome is carried forward into the next stage;
                    // stages run side by side (one may wait for the user), so another may have
                    // stored a worse error meanwhile.
                    val seen = emitSplashStage(stage, highestErrorSeen, anchoredSnackbar, uxCheckSnackbar)
                    highestErrorSeen = listOfNotNull(seen, highestErrorSeen).maxByOrNull { it.severity }
                }
            }
            .retryWhen { cause, _ -> cause is ShouldRetryException }

        // Suspends until the chain completes; any failure other than ShouldRetryException ends
        // retrying and is rethrown from here.
        jobChain.collect()
    }
}
