/*
 * Runs the analytics hand-off on a real community screen opened from a deep link, then plays the
 * page's side of the _NativeAiltn interface by calling it directly. The test first waits until the
 * four start-up markers are in the event store and takes a snapshot. When the page says it is
 * ready, the native side evaluates a sendAILTNData script carrying a payload and a transaction id.
 * Acknowledging that id must empty the store, and a second ready call then evaluates nothing new.
 */
package com.obnerex.community.ailtn

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.clearStoredMarkers
import com.obnerex.community.awaitScript
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.freshGlobalMarkerScope
import com.obnerex.community.idleUntil
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.startCommunityScreen
import com.obnerex.community.webView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AiltnTest {
    companion object {
        /**
         * Runs once, before any test in the class starts the community screen.
         */
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()
    }

    @get:Rule val screens = CloseCommunityScreens()

    @Test
    fun `markers recorded while the app runs go to the page, and an acknowledged upload deletes exactly those`() {
        clearStoredMarkers() // the stores outlive the tests before this one
        freshGlobalMarkerScope()
        // The VIEW intent with a community URL is why DeepLink is among the start-up markers
        // expected below.
        val activity = startCommunityScreen(Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example.com/s/article/x"))).get()
        val ailtn = shadowOf(activity.webView).getJavascriptInterface("_NativeAiltn") as AiltnJsInterface
        val store = CommunityLibraryInjector.component.userManager.user.analyticsManager.eventStoreManager
        val startUp = listOf(GlobalMarker.NativeLoad, GlobalMarker.DeepLink, GlobalMarker.CommunityWebViewLoadingUrl, GlobalMarker.CommunitySplashShown)
        // Markers are written asynchronously, so the test waits until each of the four names is
        // stored. Only then is the snapshot taken, so it holds everything the payload must carry.
        idleUntil { startUp.all { marker -> store.fetchAllEvents().any { it.name == marker.name } } }
        val stored = store.fetchAllEvents()
        // NativeLoad has been recorded, so the load time is non-negative. The graph-only test sees
        // -1 instead.
        assertTrue(JSONObject(ailtn.deviceAttributes()).getLong("nativeLoadTime") >= 0)

        ailtn.webAppReadyToReceiveAILTN()
        val script = activity.webView.awaitScript { it.startsWith("mycommunities.nativejsapi.sendAILTNData(") }
        // The script has the form sendAILTNData(<json>, '<txn id>'). The regex splits out the JSON
        // argument and the hex-and-dash transaction id, and DOT_MATCHES_ALL lets the JSON span
        // lines.
        val (payload, txnId) = Regex("""mycommunities\.nativejsapi\.sendAILTNData\((.*), '([-0-9a-f]+)'\)""", RegexOption.DOT_MATCHES_ALL)
            .matchEntire(script)!!.destructured
        val lines = JSONObject(payload).getJSONArray("logLines").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        assertTrue(lines.all { it.getString("code") == "ailtn" && it.getJSONObject("data").has("schemaType") })
        // Each line's data.payload is itself a JSON string whose id is a stored eventId. The sent
        // ids must equal the snapshot's ids as sets, so order is not checked.
        val sent = lines.map { JSONObject(it.getJSONObject("data").getString("payload")).getString("id") }
        assertEquals(stored.map { it.eventId }.toSet(), sent.toSet())

        // The snapshot held every stored event and all of them were sent, so acknowledging the
        // transaction must leave the store empty.
        ailtn.ailtnUploadComplete(txnId)
        assertEquals(emptyList<String>(), store.fetchAllEvents().map { it.name })
        // nothing left: nothing is sent
        ailtn.webAppReadyToReceiveAILTN()
        shadowOf(Looper.getMainLooper()).idle()
        // The last evaluated script is still the first one, which shows the second ready call
        // evaluated nothing.
        assertEquals(script, shadowOf(activity.webView).lastEvaluatedJavascript)
    }
}
