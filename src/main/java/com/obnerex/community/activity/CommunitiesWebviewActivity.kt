package com.obnerex.community.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.R
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.app.networkConnectivityFlow
import com.obnerex.community.app.toast
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.contacts.ContactPickedResult
import com.obnerex.community.contacts.ContactsFetcher
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.DaggerWebActivityComponent
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setIsPushNotification
import com.obnerex.community.marker.start
import com.obnerex.community.playground.PlaygroundCommunity
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.sdk.addDevDialogGestureSupport
import com.obnerex.community.splash.Timing
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.uri.Location
import com.obnerex.community.webview.CommunityWebChromeClient
import com.obnerex.community.webview.CommunityWebView
import com.obnerex.community.webview.CommunityWebViewEngine
import com.obnerex.community.webview.WebkitManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebViewEngine

/**
 * The community screen: the community's web app in a Cordova web view, with the splash shown
 * while it loads, and the native side of its JavaScript interfaces.
 */
class CommunitiesWebviewActivity : CordovaActivity(), CoroutineScope by MainScope(),
    MarkerScope<GlobalMarker> by GlobalMarkerScope {

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var lazyCommunityWebViewEngine: Lazy<CommunityWebViewEngine>

    @Inject
    lateinit var lazyCommunityWebView: Lazy<CommunityWebView>

    @Inject
    lateinit var lazyCommunityWebChromeClient: Lazy<CommunityWebChromeClient>

    @Inject
    lateinit var networkConnectivity: NetworkConnectivity

    @Inject
    lateinit var webkitManager: WebkitManager

    @Inject
    lateinit var ailtnJsInterface: AiltnJsInterface

    @Inject
    lateinit var facade: AndroidFacade3

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var superCharger: WebviewSuperCharger

    @Inject
    lateinit var biometrics: Biometrics

    @Inject
    lateinit var playgroundManager: PlaygroundManager

    @Inject
    lateinit var customTabsManager: CustomTabsManager

    @Inject
    lateinit var feedbackManager: FeedbackManager

    @Inject
    lateinit var faultManager: AccessFaultManager

    @Inject
    lateinit var accessFaultManager: AccessFaultManager

    @Inject
    lateinit var lazyContactsFetcher: Lazy<ContactsFetcher>

    @Inject
    lateinit var userManager: UserManager

    private lateinit var component: WebActivityComponent

    /**
     * An integration test starts the screen with this extra to keep it from loading the community.
     */
    val isIntegrationTest: Boolean
        get() = intent?.getBooleanExtra(EXTRA_INTEGRATION_TEST, false) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component has to be built and injected before init(), because Cordova's init() calls
        // makeWebViewEngine() and createViews(), and both read injected fields.
        component = DaggerWebActivityComponent.builder()
            .webModule(WebActivityComponent.WebModule(this))
            .communityLibraryComponent(CommunityLibraryInjector.component)
            .build()
        component.inject(this)

        // Cordova reads its settings here; the web view and the layout are made by init().
        super.onCreate(savedInstanceState)
        // Cordova's init() makes appView, so nothing may touch the web view before this call.
        init()
        addDevDialogGestureSupport()

        // MainScope dispatches on the main thread, so this block starts only after onCreate has
        // returned. onDestroy cancels it.
        launch {
            // The native-load marker starts before the stored community is read, so that read
            // falls within it.
            start(GlobalMarker.NativeLoad)
            openCommunity()
        }
    }

    /**
     * Cordova's engine is the injected one, with the community's web view and clients.
     */
    override fun makeWebViewEngine(): CordovaWebViewEngine = lazyCommunityWebViewEngine.get()

    /**
     * The web view goes into the coordinator, under the splash and the snackbars.
     */
    override fun createViews() {
        setContentView(R.layout.activity_communities_webview)
        appView.view.layoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        findViewById<CoordinatorLayout>(com.obnerex.community.library.R.id.coordinator).addView(appView.view, 0)
        appView.view.requestFocusFromTouch()
    }

    /**
     * Loads the community the build has: the Publisher build's, or the one chosen in a Playground
     * build; with none chosen yet, the playground selector opens instead.
     */
    private suspend fun openCommunity() {
        when (val community = getCommunity()) {
            is ValidCommunity -> {
                // Only Playground builds record which community was selected.
                if (facade.buildTypeX is BuildTypeX.Playground) {
                    mark(GlobalMarker.IsCommunitySelected, PlaygroundUsageSnapshot(community, userManager.user))
                }
                // The splash runs in its own coroutine, so the URL load below is not held up while
                // the splash waits for the page.
                launch { startSplash() }
                loadUrlWithDeepLink(community.communityUrl.toString())
            }
            Uninitialized -> {
                // With no community chosen, this screen hands over to the selector and finishes,
                // so going back does not return to an empty web view.
                startActivity(Intent(this, PlaygroundSelectorActivity::class.java))
                finish()
            }
        }.exhaustive
    }

    /**
     * A stored community that cannot be read is forgotten, so that one can be chosen again.
     */
    private suspend fun getCommunity(): PlaygroundCommunity = try {
        playgroundManager.getCommunity()
    } catch (t: Throwable) {
        logger.e("Could not read the community", t)
        markError(GlobalMarker.IsCommunitySelected, SetRecovery(t))
        // A failure to clear the community is ignored, so the selector still opens.
        runCatching { playgroundManager.clearCommunity() }
        Uninitialized
    }

    private suspend fun startSplash() {
        StartSplashCoroutine(
            activity = this,
            awaitCommunityLoaded = { ailtnJsInterface.awaitCommunityLoaded() },
            awaitWebkitVersion = { webkitManager.awaitVersion() },
            awaitAccessResult = { accessFaultManager.performApiAccessCheck() },
            connectivityFlow = application.networkConnectivityFlow(),
            timing = SPLASH_TIMING
        )(this)
    }

    /**
     * Loads [url] in the web view as it is, with the JavaScript interfaces in place.
     */
    internal suspend fun loadUrlUnconditionally(url: String) {
        mark(GlobalMarker.CommunityWebViewLoadingUrl, SetCommunityUrl(url))
        // The interfaces are injected before the URL loads, so the page's scripts can find them
        // from their first run.
        component.getJsInterfaceManager().injectInterfaces()
        loadUrl(url)
    }

    /**
     * Shows a web [location] in a custom tab, any other in the app that handles it.
     */
    internal suspend fun show(location: Location) {
        // The else branch covers any other kind of Location; it is only logged and nothing is
        // shown.
        val shown = when (location) {
            is Location.Web -> customTabsManager.show(location.url)
            is Location.Other -> customTabsManager.openInExternalApp(location.uri)
            else -> {
                logger.w("Cannot show $location")
                return
            }
        }
        // Both calls return false when no activity handles the intent.
        if (!shown) {
            getString(R.string.no_apps_can_open_link).toast()
        }
    }

    /**
     * Imports a contact picked by the user; the page's promise gets the imported record.
     */
    suspend fun importContacts(): ContactPickedResult.Imported = lazyContactsFetcher.get().importContacts()

    /**
     * Opens the login screen; [callbackContext], when given, hears that it has opened.
     */
    fun authenticate(callbackContext: CallbackContext?) {
        startActivity(Intent(this, CommunitiesLoginActivity::class.java))
        // Success means only that the login screen was started, not that the user has logged in.
        callbackContext?.success()
    }

    /**
     * A link opened while the screen exists: a community link is loaded, a web link shown over it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent() would still return the intent that created the screen,
        // and the deep link would be read from that one.
        setIntent(intent)
        launch {
            when (val deepLink = deepLinkFromIntent()) {
                // An intent that carries no deep link leaves the current page as it is.
                null -> Unit
                is DeepLinkResult.WebDeepLink -> {
                    mark(GlobalMarker.DeepLink) { setIsPushNotification(intent) }
                    show(deepLink.webLocation)
                }
                is DeepLinkResult.CommunityDeepLink -> {
                    mark(GlobalMarker.DeepLink) { setIsPushNotification(intent) }
                    loadUrlUnconditionally(deepLink.url.toString())
                }
            }.exhaustive
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume updates the session and lets the tabs manager record that a custom tab was
        // closed.
        launch {
            sessionManager.update()
            customTabsManager.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        launch { customTabsManager.onPause() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every activity result is passed to biometrics, whatever its request code.
        biometrics.onActivityResult(this, requestCode, resultCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels every coroutine launched from this screen, including the splash.
        cancel()
    }

    companion object {
        const val EXTRA_INTEGRATION_TEST = "isIntegrationTest"

        /**
         * The times are in milliseconds. The wait for the JavaScript callback, at 120 s, is far
         * longer than the 15 s load timeout.
         */
        private val SPLASH_TIMING = Timing(
            delayUntilStillLoadingMs = 5_000,
            delayUntilLastTryLoadingMs = 10_000,
            delayUntilLoadingTimedOutMs = 15_000,
            waitForJavaScriptCallbackMs = 120_000,
            waitForSurfaceApiMs = 30_000,
            waitForWebkitVersionMs = 10_000
        )
    }
}
