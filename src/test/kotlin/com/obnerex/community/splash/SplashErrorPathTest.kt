/*
 * Shows the snackbars the splash raises when the community does not load. StartSplashCoroutine
 * runs on an activity that is built but not started, and each input it awaits is passed in: the
 * web view version, the API access result, the page-loaded signal, network connectivity and
 * Timing. idle moves the main looper's clock and real time on together. It appends each snackbar
 * text that newly appears to seen and keeps the current ones in visible, and await polls idle
 * until a text is visible. Each scenario runs in its own scope, which is cancelled and idled out
 * before the next.
 */
package com.obnerex.community.splash

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.R as M
import com.google.android.material.snackbar.Snackbar
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.StartSplashCoroutine
import com.obnerex.community.app.networkConnectivityFlow
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.webview.WebkitManager
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView

/**
 * The splash when the community does not load (no BoxStore: the screen is built, not started, so
 * this runs everywhere). The texts are what the user reads, in the order they appear.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashErrorPathTest {

    private val app = RuntimeEnvironment.getApplication()
    private val timing = Timing(1000, 1000, 1000, 60_000, 10_000, 10_000)
    /**
     * Set at the start of the test, before idle walks it through texts().
     */
    private lateinit var coordinator: CoordinatorLayout
    /**
     * Each appearance in order, so a text that returns after leaving is listed again.
     */
    private val seen = mutableListOf<String>()
    /**
     * The non-blank snackbar texts shown at the last poll.
     */
    private var visible = emptySet<String>()

    @Test
    fun splashErrors() {
        CommunityLibraryInjector(app)
        val component = CommunityLibraryInjector.component
        val activity = Robolectric.buildActivity(CommunitiesWebviewActivity::class.java).get()
        activity.setContentView(R.layout.activity_communities_webview)
        coordinator = activity.findViewById(com.obnerex.community.library.R.id.coordinator)!!
        Snackbar.make(coordinator, "", Snackbar.LENGTH_SHORT).show() // the first bar is slow to show: not within Timing's delays
        idle(200)
        val ok = WebkitManager.Version.Valid("120.0")
        // loaded defaults to never returning, so the page never loads.
        fun run(webkit: suspend () -> WebkitManager.Version, access: suspend () -> AccessFaultManager.AccessResult,
                loaded: suspend () -> Unit = { awaitCancellation() }, block: () -> Unit) {
            val scope = CoroutineScope(Dispatchers.Main)
            // The splash object is invoked with the launched coroutine's scope.
            scope.launch { StartSplashCoroutine(activity, loaded, webkit, access, app.networkConnectivityFlow(), timing)(this) }
            // The scope is cancelled even when block throws, and the idle lets the cancellation
            // settle before the next run.
            try { block() } finally { scope.cancel(); idle(1000) }
        }

        // no page callback: the stages follow in Timing's order; Retry starts them over
        run({ ok }, { AccessFaultManager.AccessResult.UNCHECKED }) {
            await(app.getString(R.string.ux_problem_community_not_loaded))
            idle(500)
            // Retry sits on the same snackbar as the problem text.
            retryButton(app.getString(R.string.ux_problem_community_not_loaded)).performClick()
            await(app.getString(R.string.splash_loading_label))
            assertEquals(
                listOf(R.string.splash_loading_label, R.string.splash_still_loading_label, R.string.splash_please_retry_label,
                    R.string.ux_problem_community_not_loaded, R.string.splash_loading_label).map { app.getString(it) },
                seen
            )
        }

        // a logged-in user whose API access check answers 403 (the app's own user is read first: it stays a guest)
        val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(403).setBody("[]")); start() }
        component.userManager
        UserAccountManager(app).setCurrentUser(UserAccount("005000000000001", "00D000000000001", null, null, server.url("/").toString(), "token"))
        // Built over a new UserManager, so the check sees the account just set and gets the 403
        // the server queued.
        val accessFaultManager = AccessFaultManager(UserManager(component.sdkManager), component.logger)
        run({ ok }, { accessFaultManager.performApiAccessCheck() }) {
            await(app.getString(R.string.ux_problem_api_access_disabled))
        }
        // The check's request carried the account's token.
        assertEquals("Bearer token", server.takeRequest().getHeader("Authorization"))
        server.shutdown()

        // no API access found while the retry is offered, then the page loads: the worse problem stays
        val noAccess = CompletableDeferred<AccessFaultManager.AccessResult>()
        val loaded = CompletableDeferred<Unit>()
        // The deferreds let the test choose when the access result and the page load arrive,
        // relative to the bars already shown.
        run({ ok }, { noAccess.await() }, { loaded.await() }) {
            await(app.getString(R.string.ux_problem_community_not_loaded))
            noAccess.complete(AccessFaultManager.AccessResult.NOACCESS)
            await(app.getString(R.string.ux_problem_api_access_disabled))
            loaded.complete(Unit)
            idle(1000)
            // Loading the page does not clear the access problem, which is the only bar left.
            assertEquals(setOf(app.getString(R.string.ux_problem_api_access_disabled)), visible)
        }

        // a web view too old for the app
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { versionName = "31.0.1650.59" })
        // Robolectric reports this version for the web view package, and WebkitManager reads it
        // once it is told a web view was created.
        val webkitManager = WebkitManager().apply { onWebViewCreated(app) }
        run({ webkitManager.awaitVersion() }, { AccessFaultManager.AccessResult.SUCCESS }) {
            await(app.getString(R.string.webkit_version, "31.0.1650.59"))
        }
    }

    /** Idles the main looper for [ms] real and clock milliseconds, noting the snackbar texts as they appear. */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 20 ms and also sleeps 20 ms, so both scheduled and
            // real-time work move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            val now = texts().map { it.text.toString() }.filter { it.isNotBlank() }.toSet()
            // Only texts not shown at the previous pass are appended.
            seen += now - visible
            visible = now
        }
    }

    private fun await(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (text !in visible) {
            // The failure message lists every text seen so far.
            check(System.currentTimeMillis() < end) { "\"$text\" never shown; shown: $seen" }
            idle(40)
        }
    }

    /**
     * Material's snackbar_text id picks the message views out of all views.
     */
    private fun texts(): List<TextView> = coordinator.all().filterIsInstance<TextView>().filter { it.id == M.id.snackbar_text }

    private fun retryButton(problem: String): View =
        (texts().single { it.text == problem }.parent as ViewGroup).findViewById<View>(M.id.snackbar_action)!!

    /**
     * A pre-order walk: the view itself, then each child's subtree.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it)!!.all() } } ?: emptyList())
}
