package com.obnerex.community.webview

import android.content.Context
import androidx.webkit.WebViewCompat
import kotlinx.coroutines.CompletableDeferred

/**
 * Knows the version of the installed WebView package, once the first web view has been made.
 */
class WebkitManager {

    sealed class Version {
        /**
         * The package or its version could not be read.
         */
        object Unknown : Version()

        /**
         * Older than [MINIMUM_MAJOR_VERSION].
         */
        data class Invalid(val value: String) : Version()

        data class Valid(val value: String) : Version()
    }

    private val version = CompletableDeferred<Version>()

    /**
     * Suspends until onWebViewCreated has run; it never completes if no engine is initialised.
     */
    suspend fun awaitVersion(): Version = version.await()

    /**
     * Reads the version of the WebView package the app's web views run on; only the first call
     * counts, as the package cannot change while the process lives.
     */
    internal fun onWebViewCreated(context: Context) {
        val versionName = try {
            WebViewCompat.getCurrentWebViewPackage(context)?.versionName
        } catch (t: Throwable) {
            null
        }
        // The major version comes first, e.g. 119 of "119.0.6045.163".
        val major = versionName?.substringBefore('.')?.toIntOrNull()
        // complete has no effect after the first call, so later web views keep the first version.
        version.complete(
            when {
                versionName == null || major == null -> Version.Unknown
                major < MINIMUM_MAJOR_VERSION -> Version.Invalid(versionName)
                else -> Version.Valid(versionName)
            }
        )
    }

    private companion object {
        // bridge-interface.js and PromiseJsInterface need the page's native Promise, which
        // Chromium has from version 32 on.
        const val MINIMUM_MAJOR_VERSION = 32
    }
}
