package com.obnerex.community.activity

import com.obnerex.community.splash.Stage
import com.obnerex.community.splash.produceSplashStages
import kotlinx.coroutines.channels.ProducerScope

/**
 * Forwards every stage received from [produceSplashStages] into this [ProducerScope].
 */
private suspend fun ProducerScope<Stage>.sendSplashStages(
    awaitCommunityLoaded: suspend () -> Unit,
    awaitWebkitVersion: suspend () -> WebkitVersion?,
    awaitAccessResult: suspend () -> AccessResult,
    connectivityFlow: com.obnerex.community.connectivity.ConnectivityFlow,
    timing: SplashTiming
) {
    // The stage channel is produced in this scope, so it is cancelled along with the outer
    // producer; the loop ends only when that channel closes.
    for (stage in produceSplashStages(
        scope = this,
        awaitCommunityLoaded = { awaitCommunityLoaded() },
        awaitWebkitVersion = { awaitWebkitVersion() },
        awaitAccessResult = { awaitAccessResult() },
        connectivityFlow = connectivityFlow,
        timing = timing
    )) {
        // send suspends until the outer consumer receives, so slow collection holds back further
        // stages.
        send(stage)
    }
}
