/*
 * Starts the community screen as the launcher would and follows it until the page reports its
 * bootstrap. First it waits for the splash's loading text. Then it checks the parts the presenter
 * sets up: the push notification channel, App Center and a cached response for cordova.js. It
 * checks the loaded URL and the five JavaScript interfaces, then fires the page-finished callback
 * and answers each injected script. Last, it reports bootstrap done and expects the splash text to
 * go, each of three markers to be stored exactly once, and a non-negative native load time.
 */
package com.obnerex.community.activity

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.microsoft.appcenter.AppCenter
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.R
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.awaitScript
import com.obnerex.community.clearStoredMarkers
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.idleUntil
import com.obnerex.community.shownTexts
import com.obnerex.community.startCommunityScreen
import com.obnerex.community.storedMarkers
import com.obnerex.community.supercharger.CachedFile
import com.obnerex.community.webView
import java.time.Duration
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher as Android starts it, with the shipped settings (community https://community.example.com/s/). */
@RunWith(RobolectricTestRunner::class)
class CommunityStartTest {
    /**
     * The assumption runs once for the class, so every test in it is skipped on a machine that is
     * not x86-64.
     */
    companion object { @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns() }

    /**
     * Destroys the screens built in each test after that test, so no splash timers carry over.
     */
    @get:Rule val screens = CloseCommunityScreens()

    @Test
    fun startsAndOpensTheCommunity() {
        val app = RuntimeEnvironment.getApplication()
        // Clears markers stored by earlier tests, so the exact counts checked at the end belong to
        // this start alone.
        clearStoredMarkers()
        val activity = startCommunityScreen(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()
        // the splash (its bar slides in and out with the clock) says Loading (Still loading after 5 s) until the page says it is up
        val loading = listOf(R.string.splash_loading_label, R.string.splash_still_loading_label).map { app.getString(it) }
        // Each poll moves the clock on by 20 ms, so the bar's slide animation makes progress
        // before the texts are read.
        val shown = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shownTexts(activity.window.decorView) }
        idleUntil { shown().any { it in loading } }

        // the presenter's parts
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("Push"))
        // Polled because App Center is configured without blocking the start.
        idleUntil { AppCenter.isConfigured() }
        val cache = CommunityLibraryInjector.component.getBoxStore().boxFor(CachedFile::class.java)
        // Polled because the response is stored from Dispatchers.IO, in real time.
        idleUntil { cache.all.any { it.url.toString() == "https://community.example.com/localhost/cordova.js" } }

        // the community page, its interfaces and scripts
        val web = shadowOf(activity.webView)
        assertEquals("https://community.example.com/s/", web.lastLoadedUrl)
        listOf("_NativeAiltn", "_NativeBridge", "_NativePromise", "_nimbus", "barcodeScanner")
            .forEach { assertNotNull(it, web.getJavascriptInterface(it)) }
        // The test calls onPageFinished itself; the client then launches the injection of the
        // sources.
        web.webViewClient.onPageFinished(activity.webView, web.lastLoadedUrl)
        listOf("nimbus.js", "bridge-interface.js").forEach { script ->
            val source = app.assets.open(script).bufferedReader().readText()
            // Each script is answered with "null" so its evaluation resumes; this lets the next
            // script be handed to the page.
            activity.webView.awaitScript { it == source }
        }
        // a wait for the scripts that begins once they are in returns at once
        val component = CommunitiesWebviewActivity::class.java.getDeclaredField("component").apply { isAccessible = true }.get(activity)
        // Runs in the activity's scope, so the wait is tied to the screen that is under test.
        val injected = activity.async { (component as WebActivityComponent).getJsInterfaceManager().awaitInjected() }
        idleUntil { injected.isCompleted }

        val ailtn = web.getJavascriptInterface("_NativeAiltn") as AiltnJsInterface
        // Does what the page does once its bootstrap is done, which ends the splash.
        ailtn.webAppBootstrapDone()
        idleUntil { storedMarkers("CommunityLoaded").isNotEmpty() && shown().none { it in loading } }
        // Each of these markers must be stored exactly once for one cold start.
        listOf("ColdStart", "NativeLoad", "WebAppLoaded").forEach { assertEquals(it, 1, storedMarkers(it).size) }
        assertTrue(JSONObject(ailtn.deviceAttributes()).getLong("nativeLoadTime") >= 0)
    }
}
