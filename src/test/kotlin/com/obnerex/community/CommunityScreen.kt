package com.obnerex.community

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.webview.CommunityWebView
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView

/**
 * Starts the community screen as the launcher does, on a device with a current WebView, and
 * waits until its JavaScript interfaces are in the web view.
 */
fun startCommunityScreen(intent: Intent? = null): ActivityController<CommunitiesWebviewActivity> {
    // Set before setup, so the engine's init reads major version 120, above the minimum of 32.
    ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { versionName = "120.0" })
    val controller = buildCommunityScreen(intent).setup()
    // The interfaces are injected in a launched coroutine once the page starts, so setup returning
    // does not mean they are there.
    idleUntil { shadowOf(controller.get().webView).getJavascriptInterface("_NativeBridge") != null }
    return controller
}

/** The community screens built in this test, closed by [CloseCommunityScreens] when it ends. */
private val builtScreens = mutableListOf<ActivityController<CommunitiesWebviewActivity>>()

/**
 * Every built screen is recorded, whether set up or not, so CloseCommunityScreens closes it.
 */
fun buildCommunityScreen(intent: Intent? = null): ActivityController<CommunitiesWebviewActivity> =
    Robolectric.buildActivity(CommunitiesWebviewActivity::class.java, intent).also { builtScreens += it }

/**
 * Destroys the community screens that the test built when it ends, passed or failed, so that their
 * scopes end and no screen's splash (timed in real time) shows its bars in a later test.
 */
class CloseCommunityScreens : ExternalResource() {
    /**
     * close destroys each activity; the list is then emptied, as it outlives the test.
     */
    override fun after() = builtScreens.onEach { it.close() }.clear()
}

val CommunitiesWebviewActivity.webView: CommunityWebView get() = lazyCommunityWebView.get()

/**
 * Waits until the page is handed a script that [matches], answers it (with [value]) as the page
 * would, and returns it.
 */
fun CommunityWebView.awaitScript(value: String = "null", matches: (String) -> Boolean): String {
    val shadow = shadowOf(this)
    // Polls, because the script is sent from a coroutine that may not have run yet.
    idleUntil { shadow.lastEvaluatedJavascript?.let(matches) == true }
    val script = shadow.lastEvaluatedJavascript
    // Answering resumes the waiting evaluateJavaScript, e.g. the default "null" gives
    // EvaluationResult.JavaScript.Empty.
    shadow.lastEvaluatedJavascriptCallback?.onReceiveValue(value)
    return script
}

/**
 * The texts shown in [view] and below it.
 */
fun shownTexts(view: View): List<String> =
    listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString()) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shownTexts(group.getChildAt(it)) } } ?: emptyList())
