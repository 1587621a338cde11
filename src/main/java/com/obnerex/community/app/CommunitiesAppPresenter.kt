/*
 * Sets up the app-wide pieces once, then tracks foreground and background through activity
 * lifecycle callbacks on the main scope. A count of started activities marks the move to the
 * foreground, which updates the AILTN session and arms a lock that the next resume applies. The
 * count falling back to zero pauses the session. Each resume also relinks the bundled assets if
 * the selected login server changed, and offers the biometric prompt.
 */
package com.obnerex.community.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setColdStart
import com.obnerex.community.marker.start
import com.obnerex.community.supercharger.WebviewSuperCharger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * App-wide start: sets up what no screen sets up and follows the app between foreground and
 * background. Injected through CommunityLibraryComponent.inject, then started with [onCreate].
 */
class CommunitiesAppPresenter : CoroutineScope by MainScope(),
    MarkerScope<GlobalMarker> by GlobalMarkerScope,
    Application.ActivityLifecycleCallbacks {

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var superCharger: WebviewSuperCharger

    @Inject
    lateinit var biometrics: Biometrics

    @Inject
    lateinit var drawerManager: DrawerManager

    @Inject
    lateinit var networkConnectivity: NetworkConnectivity

    @Inject
    lateinit var feedbackManager: FeedbackManager

    @Inject
    lateinit var marketingCloudManager: MarketingCloudManager

    /**
     * Counts activities between onStart and onStop. Going from 0 to 1 is a return to the
     * foreground, and from 1 to 0 a move to the background. For example, A starts (1), B starts
     * (2), A stops (1), then B stops (0) and the session pauses.
     */
    private var startedActivities = 0
    /**
     * Set by a stop that is part of a configuration change and cleared by the next start, so that
     * stop and start pair leaves the count unchanged.
     */
    private var changingConfigurations = false
    private var lockOnResume = false
    // The login server URL the bundled assets were last linked for.
    private var linkedLoginServerUrl: String? = null

    /**
     * Call once, from the Application's onCreate, after injection.
     */
    fun onCreate() {
        val application = CommunityLibraryInjector.component.application

        drawerManager.install()
        application.registerActivityLifecycleCallbacks(this)

        // Connectivity is read once, at the moment the cold start is recorded.
        launch {
            mark(GlobalMarker.ProcessCreated)
            start(GlobalMarker.ColdStart) {
                setColdStart(
                    wasProcessCreated = true,
                    isConnected = networkConnectivity.connection != NetworkConnectivity.Connection.NoConnection
                )
            }
        }
        launch { feedbackManager.registerForCrashes() }
        launch { marketingCloudManager.initialize() }
        launch { linkBundledAssets() }
    }

    /**
     * Links the bundled web assets under the selected login server's host, and drops expired
     * cache entries, each time a different login server is found selected.
     */
    private suspend fun linkBundledAssets() {
        val url = CommunityLibraryInjector.component.sdkManager.loginServerManager.selectedLoginServer?.url
        if (url.isNullOrBlank() || url == linkedLoginServerUrl) return
        // Recorded before linking, so a call that starts while another is suspended in linking
        // finds the same URL already set and returns.
        linkedLoginServerUrl = url

        superCharger.linkBundledAssets()
        superCharger.clearExpired()
    }

    override fun onActivityStarted(activity: Activity) {
        if (changingConfigurations) {
            // The same screen, recreated: not a return to the foreground.
            changingConfigurations = false
            return
        }
        if (startedActivities++ == 0) {
            lockOnResume = true
            launch { sessionManager.update() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Always taken, which resets the passcode flag even when no lock is armed.
        val unlocked = biometrics.takePasscodeUnlock()
        // The lock is decided before launching and the flag is cleared on every resume. Only the
        // first resume after a return to the foreground can lock, and not when a passcode unlock
        // has just happened.
        val lock = lockOnResume && !unlocked
        lockOnResume = false
        launch {
            linkBundledAssets()
            if (lock) {
                biometrics.lock(activity)
            }
            biometrics.askOnce(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            changingConfigurations = true
            return
        }
        if (--startedActivities == 0) {
            launch { sessionManager.pause() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
