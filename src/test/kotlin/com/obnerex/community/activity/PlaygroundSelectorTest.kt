/*
 * Sets a PlaygroundPreSale settings property for the class, then walks one flow through the
 * launcher, the selector and the community screen. Each screen is built from the intent the
 * previous one started, so the steps must run in this order. The waits poll the Robolectric
 * looper, because the views change visibility asynchronously. The https check goes to a LocalHttps
 * server for the test host, which is closed once the selector has started the community screen.
 */
package com.obnerex.community.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.R
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.buildCommunityScreen
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.playground.ValidCommunity
import com.salesforce.mysalesforce.facade.build.SETTINGS_PROPERTY
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * A Playground build with no community stored: the launcher opens the selector, the EULA is agreed,
 * a bad URL is refused, a working https community is stored, selected and opened.
 */
@RunWith(RobolectricTestRunner::class)
class PlaygroundSelectorTest {
    companion object {
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()

        /**
         * The build type is read from this system property, so it is set before any test runs and
         * cleared after all of them, so that other classes do not inherit it.
         */
        @BeforeClass @JvmStatic fun playgroundBuild() {
            System.setProperty(SETTINGS_PROPERTY, """{"buildType": "PlaygroundPreSale", "public": {"name": "Playground"}, "features": {}}""")
        }

        @AfterClass @JvmStatic fun publisherBuild() {
            System.clearProperty(SETTINGS_PROPERTY)
        }
    }

    @get:Rule val screens = CloseCommunityScreens()

    /**
     * Idles until get returns a non-null value, which the idle condition stores so that the value
     * can be returned. The final !! cannot fail once the wait has ended.
     */
    private fun <T : Any> waitFor(get: () -> T?): T {
        var value: T? = null
        idleUntil { get().also { value = it } != null }
        return value!!
    }

    @Test
    fun `the community is chosen in the selector and opened`() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { versionName = "120.0" })
        val launcher = buildCommunityScreen().setup().get()
        // With no community stored, the launcher starts the selector by itself.
        val toSelector = waitFor { shadowOf(launcher).nextStartedActivity }
        assertEquals(PlaygroundSelectorActivity::class.java.name, toSelector.component?.className)

        val selector = Robolectric.buildActivity(PlaygroundSelectorActivity::class.java, toSelector).setup().get()
        val eula = selector.requireViewById<View>(R.id.playground_eula)
        val community = selector.requireViewById<View>(R.id.playground_community)
        idleUntil { eula.visibility == View.VISIBLE }
        assertEquals(
            "file:///android_asset/playground-eula.html",
            shadowOf(selector.requireViewById<WebView>(R.id.playground_eula_webview)).lastLoadedUrl
        )
        selector.requireViewById<View>(R.id.playground_eula_agree).performClick()
        // Agreeing hides the EULA and shows the URL form. Both conditions are waited on, because
        // the change is asynchronous.
        idleUntil { community.visibility == View.VISIBLE && eula.visibility == View.GONE }
        val playgroundManager = CommunityLibraryInjector.component.playgroundManager
        // Agreeing also stores the acceptance for the EULA version in the build config.
        assertTrue(runBlocking { playgroundManager.hasAcceptedEula(BuildConfig.PLAYGROUND_EULA_VERSION) })

        val url = selector.requireViewById<EditText>(R.id.playground_community_url)
        val error = selector.requireViewById<TextView>(R.id.playground_error)
        val continueButton = selector.requireViewById<View>(R.id.playground_continue)
        url.setText("not a url")
        continueButton.performClick()
        idleUntil { error.visibility == View.VISIBLE }
        // Text that is not a URL shows the invalid-URL message in the error view.
        assertEquals(selector.getString(R.string.playground_invalid_url_invalid_url), error.text.toString())

        // The server must stay up until the selector has tested the URL and started the community
        // screen, so the wait for the started activity sits inside use.
        val toCommunity: Intent = LocalHttps().use { https ->
            https.serve("community.test", MockResponse())
            // A bare host is entered. The stored values below show it becomes an https community
            // URL with the /s/ path, an https login URL without a path, and the host as the name.
            url.setText("community.test")
            continueButton.performClick()
            waitFor { shadowOf(selector).nextStartedActivity }
        }
        assertEquals(CommunitiesWebviewActivity::class.java.name, toCommunity.component?.className)
        val stored = runBlocking { playgroundManager.getCommunity() } as ValidCommunity
        assertEquals("https://community.test/s/ https://community.test community.test", "${stored.communityUrl} ${stored.loginUrl} ${stored.name}")
        // The stored login URL is also selected in the login server manager, as a custom server.
        val selected = CommunityLibraryInjector.component.sdkManager.loginServerManager.selectedLoginServer
        assertEquals("https://community.test true", "${selected.url} ${selected.isCustom}")

        val screen = buildCommunityScreen(toCommunity).setup().get()
        // The test waits until the web view's last load is the stored community URL.
        val webView = screen.lazyCommunityWebView.get()
        assertEquals("https://community.test/s/", waitFor { shadowOf(webView).lastLoadedUrl })
    }
}
