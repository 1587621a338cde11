package com.obnerex.community.app

import android.app.Application
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.push.MarketingCloudPushIntentProvider
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.marketingcloud.MarketingCloud
import kotlinx.coroutines.CompletableDeferred

/**
 * Starts Marketing Cloud push when the settings configure it. Its pushes are handed over by
 * [com.obnerex.community.push.PushPresenter]; a tap on one opens what
 * [MarketingCloudPushIntentProvider] picks.
 */
class MarketingCloudManager(
    private val application: Application,
    @Suppress("UNUSED_PARAMETER") sdkManager: CommunitySDKManager,
    private val marketingCloud: MarketingCloud?,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    enum class State {
        NotConfigured, Initializing, Ready, Failed
    }

    /**
     * Written on whichever thread resumes initialize and read from others, hence volatile.
     */
    @Volatile
    var state: State = if (marketingCloud == null) State.NotConfigured else State.Initializing
        private set

    /**
     * Initialises the SDK once; returns when it is ready or has failed. Does nothing when the
     * settings carry no Marketing Cloud section.
     */
    suspend fun initialize() {
        val config = marketingCloud ?: return
        // Once the state is Ready or Failed, later calls return at once.
        if (state != State.Initializing) return

        val initialized = CompletableDeferred<Boolean>()
        // The init callback is turned into a suspension. A result of false ends in Failed, and the
        // SDK is not requested.
        MarketingCloudSdk.init(application, config.appId, config.accessToken) { success ->
            initialized.complete(success)
        }

        if (!initialized.await()) {
            state = State.Failed
            markError(GlobalMarker.MarketingCloudInitialized) {
                setErrorReason("InitializationFailed")
            }
            return
        }
        mark(GlobalMarker.MarketingCloudInitialized)

        val ready = CompletableDeferred<Unit>()
        // The launch intent provider is set inside the callback, before the state reports Ready.
        MarketingCloudSdk.requestSdk { sdk ->
            // Taps on Marketing Cloud notifications open the community (or the web link they carry).
            sdk.notificationManager.setNotificationLaunchIntentProvider(MarketingCloudPushIntentProvider())
            ready.complete(Unit)
        }
        // Suspends until requestSdk calls back. Until then the state stays Initializing.
        ready.await()
        state = State.Ready
        mark(GlobalMarker.MarketingCloudSdkReady)
    }
}
