package com.obnerex.community.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.marker.setCommunityUrl
import com.obnerex.community.uri.androidUri
import java.net.URI
import java.net.URL

/**
 * Opens web pages over the community screen in a custom tab (the browser's tab shown as part of
 * the app), and other links in the app that handles them.
 */
class CustomTabsManager(
    private val activity: CommunitiesWebviewActivity,
    private val sessionManager: SessionManager,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * This is set only after a tab has actually started, and it stays true until the next
     * onResume.
     */
    private var isTabShown = false

    /**
     * Shows [url] in a custom tab; false when no app can show it.
     */
    suspend fun show(url: URL): Boolean {
        // A view intent with the session extra (none here) asks the browser for a custom tab.
        val intent = Intent(Intent.ACTION_VIEW, url.androidUri)
            .putExtras(Bundle().apply { putBinder(EXTRA_SESSION, null) })
        // If no app can show the URL, the state and the markers are left untouched.
        if (!start(intent)) return false
        isTabShown = true
        mark(GlobalMarker.CustomTabsTabShown) { setCommunityUrl(url) }
        return true
    }

    /**
     * Opens [uri] in the app that handles it; false when there is none.
     */
    suspend fun openInExternalApp(uri: URI): Boolean {
        if (!start(Intent(Intent.ACTION_VIEW, uri.androidUri))) return false
        // Only the scheme is recorded, never the whole URI.
        mark(GlobalMarker.CustomTabsOpenedInExternalApp) { setAttributes("scheme" to uri.scheme) }
        return true
    }

    /**
     * For the screen's onResume: a tab that was shown has been closed.
     */
    suspend fun onResume() {
        if (isTabShown) {
            isTabShown = false
            mark(GlobalMarker.CustomTabsTabHidden)
        }
    }

    /**
     * For the screen's onPause: a custom tab belongs to the app's session, so the session goes on
     * while one is shown.
     */
    suspend fun onPause() {
        // While a tab is shown, the session is not paused, because the tab counts as part of the
        // app.
        if (!isTabShown) {
            sessionManager.pause()
        }
    }

    /**
     * Only ActivityNotFoundException is turned into false; any other exception reaches the caller.
     */
    private fun start(intent: Intent): Boolean = try {
        activity.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    private companion object {
        /**
         * Browsers look for this exact key, so it must not change.
         */
        const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
    }
}
