package com.obnerex.community.activity

import java.io.Closeable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * Local HTTPS servers standing for https://<host> (a name that passes Patterns.WEB_URL, which
 * "localhost" does not): until [close], the JVM's proxy selector tunnels each served host to its
 * MockWebServer on localhost (other hosts go as before), and HttpsURLConnection trusts [root]. No name is resolved.
 */
class LocalHttps : Closeable {
    /**
     * The root may sign leaf certificates directly but no intermediate CAs (maximum of 0).
     */
    val root: HeldCertificate = HeldCertificate.Builder().certificateAuthority(0).build()
    private val servers = ConcurrentHashMap<String, MockWebServer>()
    /**
     * Saved before init replaces them, so close() can put them back.
     */
    private val oldSelector = ProxySelector.getDefault()
    private val oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    init {
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(root.certificate()).build().sslSocketFactory()
        )
        // Served hosts get an HTTP proxy. An https request to one therefore opens with CONNECT to
        // its MockWebServer, and every other host keeps the old selection.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> = servers[uri.host]
                ?.let { listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", it.port))) }
                ?: oldSelector.select(uri)

            // Failures are not reported back, so the old selector never sees a served host.
            override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) = Unit
        })
    }

    /**
     * Serves https://[host] with [certificate] (by default one for [host] that [root] signs),
     * answering the requests with [responses] in turn (then 404); the server records them.
     */
    fun serve(
        host: String,
        vararg responses: MockResponse,
        certificate: HeldCertificate = HeldCertificate.Builder().addSubjectAlternativeName(host).signedBy(root).build()
    ): MockWebServer {
        // Answer to CONNECT: empty headers, then the same socket switches to TLS for the tunnelled
        // request.
        val tunnel = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders()
        // Responses are consumed in order. Once the queue is empty, poll() returns null and every
        // later request gets 404.
        val queue = LinkedBlockingQueue(responses.toList())
        return MockWebServer().apply {
            // The second argument makes the server expect a CONNECT before the TLS handshake on
            // each connection.
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse =
                    if (request.method == "CONNECT") tunnel else queue.poll() ?: MockResponse().setResponseCode(404)

                // Returns the tunnel, so peeking never takes a response off the queue.
                override fun peek(): MockResponse = tunnel
            }
            start()
            // Registered only after start(), so the proxy never points at a port that is not
            // bound.
            servers[host] = this
        }
    }

    override fun close() {
        // Servers stop first, then the JVM-wide proxy selector and socket factory are restored.
        // Without close(), later tests would keep this trust and routing.
        servers.values.forEach { it.shutdown() }
        ProxySelector.setDefault(oldSelector)
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory)
    }
}
