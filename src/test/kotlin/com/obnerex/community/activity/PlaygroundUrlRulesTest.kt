/*
 * Checks testUrl and testConnection against LocalHttps servers, with no real host resolved.
 * testUrl trims and normalizes the entry before connecting, and wraps a failed connection in
 * TestConnectionFailed. testConnection is checked against a 200 response, a 204 response, a
 * certificate not signed by the trusted root, an expired certificate and a closed port.
 */
package com.obnerex.community.activity

import android.app.Application
import com.obnerex.community.faultcheck.TestConnectionResult
import com.obnerex.community.faultcheck.testConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * How an entered community URL is judged (results compared as text: URL.equals resolves hosts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaygroundUrlRulesTest {

    @Test
    fun `testUrl - empty, not a web URL, converted before the test, and a failed test`() = runBlocking {
        assertEquals(TestUrlResult.Error.Empty, testUrl("  ", UrlType.Community))
        // A bare scheme surrounded by spaces still counts as empty, not as invalid.
        assertEquals(TestUrlResult.Error.Empty, testUrl(" HTTPS:// ", UrlType.Community))
        assertEquals(TestUrlResult.Error.Invalid, testUrl("not a url", UrlType.Community))
        LocalHttps().use { https ->
            val site = https.serve("community.test", MockResponse(), MockResponse().setResponseCode(500))
            // For a community URL, https is added and the entered path is replaced by /s/.
            assertEquals("Success(url=https://community.test/s/)", testUrl("community.test/s/home", UrlType.Community).toString())
            // Going through the proxy, the server also records the CONNECT request, so the first
            // GET is searched for.
            assertEquals("GET /s/ HTTP/1.1", generateSequence { site.takeRequest() }.first { it.method == "GET" }.requestLine)
            // The second queued response is a 500, and it comes back as an HttpError wrapped in
            // TestConnectionFailed.
            assertEquals(
                TestUrlResult.Error.TestConnectionFailed(TestConnectionResult.Error.HttpError(500)),
                testUrl("https://community.test/s/", UrlType.Login)
            )
        }
    }

    @Test
    fun `testConnection - only 200 succeeds, certificate faults sorted, a refused connection`() = runBlocking {
        LocalHttps().use { https ->
            https.serve("ok.test", MockResponse(), MockResponse().setResponseCode(204))
            // This certificate is self-signed rather than signed by root, so it does not chain to
            // the trusted certificate.
            https.serve("untrusted.test", certificate = HeldCertificate.Builder().addSubjectAlternativeName("untrusted.test").build())
            // validityInterval takes epoch milliseconds, and 0 to 1 ends validity at the start of
            // the epoch, so the certificate is expired but still signed by root.
            https.serve(
                "expired.test",
                certificate = HeldCertificate.Builder().addSubjectAlternativeName("expired.test")
                    .signedBy(https.root).validityInterval(0, 1).build()
            )
            assertEquals(TestConnectionResult.Success, URL("https://ok.test/").testConnection())
            assertEquals(TestConnectionResult.Error.HttpError(204), URL("https://ok.test/").testConnection())
            assertEquals(TestConnectionResult.Error.CertificateChainIncomplete, URL("https://untrusted.test/").testConnection())
            assertEquals(TestConnectionResult.Error.CertificateInvalid, URL("https://expired.test/").testConnection())
        }
        // Starting and then shutting down the server yields a port that nothing listens on.
        val closed = MockWebServer().apply { start(); shutdown() }
        assertTrue(URL("http://localhost:${closed.port}/").testConnection() is TestConnectionResult.Error.NotConnectable)
    }
}
