package com.obnerex.community.activity

import android.util.Patterns
import com.meltafen.facade.extensions.toLogin
import com.obnerex.community.faultcheck.TestConnectionResult
import com.obnerex.community.faultcheck.testConnection
import java.net.URL

/**
 * Takes in a [text] that represents a URL and the [urlType] used to convert it, tests the
 * connection and returns a [TestUrlResult] that indicates the success or failure of the operation.
 *
 * A [TestConnectionResult.Error] is reported as [TestUrlResult.Error.TestConnectionFailed].
 * [TestUrlResult.Error.Invalid] is returned when the text is not a web URL or when any step throws.
 */
internal suspend fun testUrl(text: String, urlType: UrlType): TestUrlResult =
    text
        .prependHttps()
        .let {
            when {
                it.equalsHttps() -> TestUrlResult.Error.Empty
                !Patterns.WEB_URL.matcher(it).matches() -> TestUrlResult.Error.Invalid
                else -> {
                    //both URL(it) and testConnection(url) can throw for invalid input
                    try {
                        // Conversion happens before the test, so the converted URL is the one
                        // tested and returned.
                        val url = urlType.convert(URL(it))
                        when (val result = url.testConnection()) {
                            is TestConnectionResult.Success -> TestUrlResult.Success(url)
                            is TestConnectionResult.Error -> TestUrlResult.Error.TestConnectionFailed(result)
                        }.exhaustive
                    } catch (t: Throwable) {
                        TestUrlResult.Error.Invalid
                    }
                }
            }
        }

const val HTTPS_PREFIX = "https://"

private fun String.prependHttps() =
    this
        .trim()
        .let {
            if (!it.startsWith(HTTPS_PREFIX, true))
                "$HTTPS_PREFIX$it"
            else
                it
        }

private fun String.equalsHttps() =
    equals(HTTPS_PREFIX, true)

/**
 * The port is kept, so -1 (no port) stays absent; a login path "/login" gives "/login/s/".
 */
val URL.toCommunity: URL
    get() =
        URL(
            this.protocol,
            this.host,
            this.port,
            this.toLogin.path + "/s/"
        )
