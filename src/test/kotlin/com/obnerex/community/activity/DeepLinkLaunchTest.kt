/*
 * Launches the community screen twice from VIEW intents and checks where each link ends up. A link
 * under the community path is loaded in the screen's web view and recorded as a DeepLink marker
 * flagged as a push. A link to another host leaves the web view on the community root, is recorded
 * as a non-push DeepLink marker, and is started as a custom tab. Stored markers are cleared before
 * each launch so that single() only sees the marker from that launch.
 */
package com.obnerex.community.activity

import android.content.Intent
import android.net.Uri
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.clearStoredMarkers
import com.obnerex.community.idleUntil
import com.obnerex.community.startCommunityScreen
import com.obnerex.community.storedMarkers
import com.obnerex.community.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher started with a tapped link (shipped settings: community https://community.example.com/s/). */
@RunWith(RobolectricTestRunner::class)
class DeepLinkLaunchTest {
    companion object { @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns() }

    @get:Rule val screens = CloseCommunityScreens()

    @Test
    fun opensLinks() {
        clearStoredMarkers()
        val record = "https://community.example.com/s/detail/001000000000001"
        val push = startCommunityScreen(Intent(Intent.ACTION_VIEW, Uri.parse(record)).putExtra("isPush", true)).get()
        // The web view loads asynchronously, so the test idles until the pushed link itself is the
        // last URL the shadow recorded.
        idleUntil { shadowOf(push.webView).lastLoadedUrl == record }
        assertEquals(true, storedMarkers("DeepLink").single().attributes.getBoolean("isPushNotification"))

        clearStoredMarkers()
        val page = "https://other.example/page"
        val web = startCommunityScreen(Intent(Intent.ACTION_VIEW, Uri.parse(page))).get()
        // For an outside link the test waits on the custom-tab marker rather than on the web view,
        // because the web view only ever loads the community root here.
        idleUntil { storedMarkers("CustomTabsTabShown").isNotEmpty() }
        assertEquals("https://community.example.com/s/", shadowOf(web.webView).lastLoadedUrl)
        assertEquals(false, storedMarkers("DeepLink").single().attributes.getBoolean("isPushNotification"))
        val tab = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to page, tab.action to tab.dataString)
        // The started intent must carry a custom-tabs session extra as well as the VIEW action and
        // the page.
        assertTrue(tab.extras!!.containsKey("android.support.customtabs.extra.SESSION"))
    }
}
