/*
 * Ends native startup timing, then loads the web app, using any deep link in the activity's intent
 * to choose the URL or a follow-up location.
 */
package com.obnerex.community.activity

import com.obnerex.community.marker.End
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.end
import com.obnerex.community.marker.duration
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setIsPushNotification
import com.obnerex.community.marker.start

internal suspend fun CommunitiesWebviewActivity.loadUrlWithDeepLink(url: String) {
    // set the native load time on the JS interface
    ailtnJsInterface.nativeLoadTime = when (val end = end(GlobalMarker.NativeLoad)) {
        is End.Marker -> end.event.duration
        // -1 tells the JS side that native load timing was never started.
        End.NotStarted -> -1L
    }
    end(GlobalMarker.ColdStart)
    start(GlobalMarker.WebAppLoaded)

    // The markers above are still updated before this early return.
    if (isIntegrationTest) {
        logger.i("Not loading $url because this is an integration test")
        return
    }

    val deepLink = getDeepLink(intent)

    when (deepLink) {
        null ->
            loadUrlUnconditionally(url)

        is DeepLinkResult.WebDeepLink -> {
            mark(GlobalMarker.DeepLink) { setIsPushNotification(intent) }
            loadUrlUnconditionally(url)
            // The base URL load is requested first, and only then is the deep link's web location
            // passed to show.
            show(deepLink.webLocation)
        }

        is DeepLinkResult.CommunityDeepLink -> {
            mark(GlobalMarker.DeepLink) { setIsPushNotification(intent) }
            // The url argument is ignored here; the deep link's own URL is loaded instead.
            loadUrlUnconditionally(deepLink.url.toString())
        }
    }
}
