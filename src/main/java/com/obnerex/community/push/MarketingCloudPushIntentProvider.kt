/*
 * Builds the pending intent that Marketing Cloud launches when a push notification is tapped,
 * choosing the screen from the notification's URL.
 */
package com.obnerex.community.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.obnerex.community.activity.DeepLinkResult
import com.obnerex.community.activity.getDeepLink
import com.obnerex.community.app.RequestCodes
import com.obnerex.community.app.pendingCommunityActivity
import com.obnerex.community.uri.androidUri
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage

import kotlinx.coroutines.runBlocking

class MarketingCloudPushIntentProvider : NotificationManager.NotificationLaunchIntentProvider {
    /**
     * runBlocking holds the calling thread until the suspending getDeepLink lookup returns,
     * because the interface needs a PendingIntent returned directly.
     */
    override fun getNotificationPendingIntent(context: Context, notificationMessage: NotificationMessage): PendingIntent = runBlocking {
        // Try to get deep link information for the url; without a deep link, get an activity
        // pending intent for the community activity.

        when (val result = getDeepLink(notificationMessage.url())) {
            // Community links reopen the community activity at the link's URI. Web links get an
            // ACTION_VIEW activity intent with a RequestCodes temp request code and flags 0.
            null -> context.pendingCommunityActivity()
            is DeepLinkResult.CommunityDeepLink -> context.pendingCommunityActivity(result.url.toURI())
            is DeepLinkResult.WebDeepLink -> PendingIntent.getActivity(context, RequestCodes.getTempRequestCode(),
                Intent(Intent.ACTION_VIEW, result.url.androidUri), 0)
        }
    }
}
