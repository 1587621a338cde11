/*
 * Relays each splash stage built from the given waits, connectivity flow and timing into the
 * calling producer's channel, in the order they arrive.
 */
package com.obnerex.community.activity

import com.obnerex.community.app.Connectivity
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.splash.Stage
import com.obnerex.community.splash.Timing
import com.obnerex.community.splash.produceSplashStages
import com.obnerex.community.webview.WebkitManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

/**
 * Forwards every stage received from [produceSplashStages] into this [ProducerScope].
 */
internal suspend fun ProducerScope<Stage>.sendSplashStages(
    awaitCommunityLoaded: suspend () -> Unit,
    awaitWebkitVersion: suspend () -> WebkitManager.Version,
    awaitAccessResult: suspend () -> AccessFaultManager.AccessResult,
    connectivityFlow: Flow<Connectivity>,
    timing: Timing
) {
    // Each lambda only forwards to the matching parameter, so every await runs when
    // produceSplashStages calls it; the loop ends once that source is exhausted.
    for (stage in produceSplashStages(
        awaitCommunityLoaded = { awaitCommunityLoaded() },
        awaitWebkitVersion = { awaitWebkitVersion() },
        awaitAccessResult = { awaitAccessResult() },
        connectivityFlow = connectivityFlow,
        timing = timing
    )) {
        // Suspends whenever the channel's buffer is full, so a slow collector pauses the relay.
        send(stage)
    }
}
