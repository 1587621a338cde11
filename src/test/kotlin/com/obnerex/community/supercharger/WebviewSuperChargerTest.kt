/*
 * Tests the script cache behind the injected component under Robolectric. The first test goes
 * through the screen's WebViewClient: one intercept forwards the request and its headers to a
 * MockWebServer, and the next is answered from the store. The second test works on the box
 * directly. It waits for the bundled assets to appear as kept entries, seeds old, new and kept
 * entries to check clearExpired and clearCache, then checks which responses addResponse leaves
 * unstored and which requests interceptFile answers with null.
 */
package com.obnerex.community.supercharger

import android.content.pm.PackageInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.buildCommunityScreen
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.library.BuildConfig
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * The web cache: scripts fetched once and then served from the store; what is kept, expired and cleared.
 * URLs compared as text: URL.equals resolves hosts.
 */
@RunWith(RobolectricTestRunner::class)
class WebviewSuperChargerTest {
    companion object {
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()
    }

    @get:Rule val screens = CloseCommunityScreens()

    /**
     * Started when the test instance is built. JUnit builds one instance per test, so each test
     * gets its own server and port, shut down in stop.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * Getters rather than stored values, so each use reads whatever component the injector holds
     * at that moment.
     */
    private val superCharger get() = CommunityLibraryInjector.component.getWebviewSuperCharger()
    private val box get() = CommunityLibraryInjector.component.getBoxStore().boxFor(CachedFile::class.java)

    @After
    fun stop() = server.shutdown()

    private fun local(path: String) = "http://localhost:${server.port}$path"

    /**
     * A sub-resource request built by hand, not for the main frame, with no redirect and no
     * gesture; only the URL, method and headers vary.
     */
    private fun request(url: String, method: String = "GET", headers: Map<String, String> = emptyMap()) =
        object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = method
            override fun getRequestHeaders() = headers
        }

    /**
     * The charset parameter is what the first test later expects to come back as the encoding
     * "UTF-8", apart from the MIME type.
     */
    private fun script(body: String) = MockResponse().setHeader("Content-Type", "text/javascript; charset=utf-8").setBody(body)

    @Test
    fun `the screen's client fetches a script with its headers, stores it, then serves it without the server`() {
        // Sets what WebView.getCurrentWebViewPackage returns under Robolectric, before the screen
        // is built.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { versionName = "120.0" })
        val screen = buildCommunityScreen().setup().get()
        val webView = screen.lazyCommunityWebView.get()
        val client = shadowOf(webView).webViewClient
        server.enqueue(script("var a = 1;"))
        val request = request(local("/app.js"), headers = mapOf("X-Token" to "t1"))

        // The return value goes unchecked: the test waits below for the entry instead of assuming
        // it is stored when this call returns.
        client.shouldInterceptRequest(webView, request)
        // The X-Token header seen by the server shows the request's headers were forwarded. The
        // wait is up to 30 seconds.
        assertEquals("t1", server.takeRequest(30, TimeUnit.SECONDS)!!.getHeader("X-Token"))
        // Polls until the store answers this request; interceptFile gives null until then.
        idleUntil { superCharger.interceptFile(request) != null }

        // The second intercept comes from the store. The content type is split into MIME type and
        // encoding, and the request count stays at one.
        val response = client.shouldInterceptRequest(webView, request)!!
        assertEquals("text/javascript UTF-8 var a = 1;", "${response.mimeType} ${response.encoding} ${response.data.reader().readText()}")
        assertEquals(1, server.requestCount)
    }

    @Test
    fun `bundled assets are kept, old entries expire, the cache clears, and what is never stored or intercepted`() = runBlocking {
        // A one-byte entry whose createdTime is in milliseconds, the same unit as
        // System.currentTimeMillis below.
        fun entry(url: String, createdTime: Long, keep: Boolean = false) =
            CachedFile(URL(url), byteArrayOf(1), "text/javascript", "UTF-8", keep = keep, createdTime = createdTime)
        // URL texts of the entries other than the bundled assets, sorted so the checks do not
        // depend on box order.
        fun stored() = box.all.filter { !it.url.toString().startsWith("https://community.example.com/") }.map { it.url.toString() }.sorted()

        // the app links the bundled assets at start, under the selected login server's host
        idleUntil { box.all.count { it.keep } == BuildConfig.ASSETS_UNDER_WWW.size }
        assertEquals(
            BuildConfig.ASSETS_UNDER_WWW.map { "https://community.example.com/$it" }.sorted(),
            box.all.filter { it.keep }.map { it.url.toString() }.sorted()
        )
        // Two entries at time 0, one of them kept, and one created a day (86,400,000 ms) ahead, so
        // only old.js is unkept and old enough to expire.
        box.put(listOf(
            entry("https://x.test/old.js", 0), entry("https://x.test/old-kept.js", 0, keep = true),
            entry("https://x.test/new.js", System.currentTimeMillis() + 86_400_000)
        ))
        // Expiry removes old.js only. old-kept.js survives although it is just as old.
        superCharger.clearExpired()
        assertEquals(listOf("https://x.test/new.js", "https://x.test/old-kept.js"), stored())
        // Clearing also removes new.js but leaves every kept entry: the assets plus old-kept.js.
        superCharger.clearCache()
        assertEquals(listOf("https://x.test/old-kept.js"), stored())
        assertEquals(BuildConfig.ASSETS_UNDER_WWW.size + 1, box.all.count { it.keep })

        // Queued in order for page.js, empty.js and error.js: an HTML body, an empty script, and a
        // script with status 500.
        server.enqueue(MockResponse().setHeader("Content-Type", "text/html").setBody("<p>page</p>"))
        server.enqueue(script(""))
        server.enqueue(script("var a = 1;").setResponseCode(500))
        val notStored = listOf("/page.js", "/empty.js", "/error.js").map { request(local(it)) }
        notStored.forEach { superCharger.addResponse(it) }
        // The POST never reaches the server, so four calls make only three requests.
        superCharger.addResponse(request(local("/post.js"), method = "POST"))
        assertEquals(3, server.requestCount)
        // None of the three responses was stored, so each lookup gives null.
        notStored.forEach { assertNull(superCharger.interceptFile(it)) }

        // The ftp entry is put straight into the box, yet the lookup still gives null, so
        // interceptFile refuses this scheme even when the store holds the URL.
        box.put(entry("ftp://x.test/a.js", System.currentTimeMillis()))
        assertNull(superCharger.interceptFile(request("ftp://x.test/a.js")))
    }
}
