/*
 * Receives push payloads and either passes them to the Marketing Cloud SDK or turns them into
 * system notifications. Marketing Cloud pushes go to that SDK's push message manager. Other pushes
 * are read from the "content" entry, parsed and shown through the drawer manager, with a large
 * icon and a tap intent into the community activity. Progress is recorded as markers through the
 * delegated marker scope. Any throwable from parsing or presenting ends the parse marker as an
 * error instead of leaving the coroutine.
 */
package com.obnerex.community.push

import android.app.Application
import androidx.core.app.NotificationCompat
import com.obnerex.community.app.pendingCommunityActivity
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerManager
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.end
import com.obnerex.community.marker.endError
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.marker.setPushNotificationType
import com.obnerex.community.marker.start
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.push.PushNotificationInterface
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import dagger.Lazy
import java.net.URI
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Singleton
class PushPresenter(
    private val application: Application,
    private val facade: AndroidFacade3,
    private val lazyUserManager: Lazy<UserManager>,
    private val lazyDrawerManager: Lazy<DrawerManager>,
    markerScope: MarkerScope<GlobalMarker>
) : PushNotificationInterface, MarkerScope<GlobalMarker> by markerScope {

    /**
     * Shares the user manager and marker scope passed to this presenter.
     */
    private val thumbnailBitmapLoader =
        ThumbnailBitmapLoader(application, lazyUserManager, markerScope)

    private fun Map<String, String>.isMarketingCloudPush() =
        PushMessageManager.isMarketingCloudPush(this)

    override fun onPushMessageReceived(data: Map<String, String>) {
        // Work runs in a GlobalScope coroutine, so the callback returns at once and the work is
        // not bound to any lifecycle.
        GlobalScope.launch {
            when {
                data.isMarketingCloudPush() -> {
                    mark(GlobalMarker.PushReceived) {
                        setAttributes("PushType" to "MarketingCloud")
                    }
                    MarketingCloudSdk.requestSdk { sdk ->
                        sdk.pushMessageManager.handleMessage(data)
                    }
                }
                else -> {
                    mark(GlobalMarker.PushReceived) {
                        setAttributes("PushType" to "MobileSdk")
                    }
                    try {
                        start(GlobalMarker.PushPayloadParsed)
                        // A missing "content" key throws IllegalArgumentException, which the catch
                        // below records on the parse marker.
                        val pushJson = requireNotNull(data["content"]) {
                            "Push JSON is missing the top-level key 'content'."
                        }
                        val payload = parsePayload(pushJson)
                        end(GlobalMarker.PushPayloadParsed) {
                            setPushNotificationType(payload.notificationType)
                        }
                        present(payload)
                    } catch (t: Throwable) {
                        endError(GlobalMarker.PushPayloadParsed) { setErrorReason(t) }
                    }
                }
            }
        }
    }

    private suspend fun present(payload: Payload) = coroutineScope {
        val drawerManager = lazyDrawerManager.get()
        // The payload timestamp, converted to Int, is the id passed with each notification to the
        // drawer manager.
        drawerManager.notify(payload.timestamp.toInt(), DrawerManager.Channel.Push) {
            setSmallIcon(R.drawable.ic_push_notification)
            setContentTitle(getNonEmptyTitle(payload))
            setContentText(payload.body)
            setStyle(
                NotificationCompat.BigTextStyle().bigText(payload.body)
            )
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)
            setLargeIcon(
                when (val imageUrl = payload.imageUrl) {
                    // With no image URL, the thumbnail is looked up by notification id instead.
                    null -> thumbnailBitmapLoader.loadFromId(payload.notificationId)
                    else -> thumbnailBitmapLoader.load(imageUrl)
                }
            )
            val user = lazyUserManager.get().user
            // Only a logged-in user gets a target URL, made of the community URL, a slash and the
            // source id; otherwise the activity receives null.
            val url =
                (user as? User.LoggedIn)?.let { URI("${it.userAccount.communityUrl}/${payload.sourceId}") }
            setContentIntent(
                application.pendingCommunityActivity(url) {
                    // Lets the opened activity tell that it was launched from a push notification.
                    putExtra(IS_PUSH, true)
                }
            )
        }
        // Recorded only after notify returns, so a throw while building the notification skips
        // this marker.
        mark(GlobalMarker.PushOsNotificationShown)
        return@coroutineScope drawerManager
    }

    /**
     * An empty title falls back to the name from the facade's public data; a non-empty title is
     * used as is.
     */
    private fun getNonEmptyTitle(payload: Payload) =
        if (payload.title.isEmpty()) facade.getPublic().name else payload.title

    companion object {
        const val IS_PUSH = "isPush"
    }
}
