/*
 * Drives the SDK manager's push receiver with hand-built payloads and checks the notifications
 * that Robolectric's NotificationManager holds. A MockWebServer plays both the image host and the
 * instance's notifications API. It records every request, so the test can tell a fetch from a
 * cache hit. The first test sets the current user before building the component, then sends a
 * malformed push, an image push, a push resolved through the API, and a guest push after logout.
 * The second test needs the BoxStore to classify Marketing Cloud links. The third parses payloads
 * directly.
 */
package com.obnerex.community.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.clearStoredMarkers
import com.obnerex.community.dagger.CommunityLibraryComponent.CommunityLibraryModule
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.sfdcid.SfdcId
import com.obnerex.community.storedMarkers
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent.ErrorType
import java.io.File
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The component is built on a plain Application; only classifying a Marketing Cloud push's link needs the BoxStore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and stop() shuts
     * it down.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun `a delivered push shows a notification that opens the community`() {
        val app = RuntimeEnvironment.getApplication()
        val image = server.url("/img.png").toString()
        val requests = CopyOnWriteArrayList<RecordedRequest>()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = requests.add(request).let {
                // Each request is recorded first, and let drops add's result. The image comes from
                // the PNG constant. The lookup answers with the image URL plus a field the parser
                // must tolerate, and any other path gets 404.
                when (request.path) {
                    "/img.png" -> MockResponse().setBody(Buffer().write(Base64.getDecoder().decode(PNG)))
                    "/services/data/v49.0/connect/notifications/$NID" -> MockResponse().setBody("""{"image":"$image","x":1}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // The instance URL is the mock server, so API calls go there with "token" as the bearer.
        UserAccountManager(app).setCurrentUser(UserAccount(USER, ORG, COMMUNITY, "https://community.example.com/s", server.url("/").toString(), "token"))
        CommunityLibraryInjector(app)
        GlobalMarkerScope // as the Application: touched before anything builds the SDK manager
        val component = CommunityLibraryInjector.component
        val receiver = component.sdkManager.pushNotificationReceiver
        val drawer = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Clears markers stored while the component was built, so the counts below cover only the
        // pushes.
        clearStoredMarkers()

        // Has no "content" key and shows nothing. Waiting for its parse marker makes it the first
        // one stored.
        receiver.onPushMessageReceived(mapOf("alert" to "no content"))
        idleUntil { storedMarkers(GlobalMarker.PushPayloadParsed).isNotEmpty() }
        // The push's timestamp becomes the notification id used to look it up in the drawer.
        receiver.onPushMessageReceived(push(1000, "Hello", ""","imageUrl":"$image""""))
        idleUntil { drawer.getNotification(1000) != null }
        // Only one notification, so the malformed push added none.
        assertEquals(1, drawer.size())
        val shown = drawer.getNotification(1000)
        assertEquals("Push", shown.channelId)
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Body text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Body text", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertNotNull(shown.getLargeIcon())
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(CommunitiesWebviewActivity::class.java.name, tap.component?.className)
        // The community URL has no trailing slash, and the tap target joins it to the source id
        // with one.
        assertEquals("https://community.example.com/s/$SID", tap.dataString)
        assertTrue(tap.getBooleanExtra(PushPresenter.IS_PUSH, false))

        // no image URL: the thumbnail's URL is read by notification id (with the user's token), the image comes from the cache
        receiver.onPushMessageReceived(push(1001, "", ""","nid":"$NID""""))
        idleUntil { drawer.getNotification(1001) != null }
        val second = drawer.getNotification(1001)
        assertEquals("My Community", second.extras.getString(Notification.EXTRA_TITLE))
        assertNotNull(second.getLargeIcon())
        // Exactly two requests, in this order: the first push's image and the lookup. The second
        // push's image is not fetched again.
        assertEquals(listOf("/img.png", "/services/data/v49.0/connect/notifications/$NID"), requests.map { it.path })
        assertEquals("Bearer token", requests[1].getHeader("Authorization"))
        // The first parse marker is the malformed push's ERROR.
        assertEquals(listOf(ErrorType.ERROR), storedMarkers(GlobalMarker.PushPayloadParsed).take(1).map { it.errorType })
        assertEquals(1, storedMarkers(GlobalMarker.ImageRetrievedFromCache).size)
        assertEquals(1, storedMarkers(GlobalMarker.PushThumbnailImageLoaded).size)

        // logout deletes the user's image cache; a guest's push opens the community with no URL
        val cache = File(app.cacheDir, "imageCache/$ORG/$USER/$COMMUNITY")
        assertTrue(cache.list()!!.isNotEmpty())
        // get() waits for logout, and later refresh, to finish before the cache and push checks.
        component.userManager.logout(null, false).get()
        idleUntil { cache.list().isNullOrEmpty() }
        component.userManager.refresh().get()
        receiver.onPushMessageReceived(push(1002, "Hi"))
        idleUntil { drawer.getNotification(1002) != null }
        // With only a guest left, the tap intent carries no data URL.
        assertNull(shadowOf(drawer.getNotification(1002).contentIntent).savedIntent.data)
    }

    @Test
    fun `a Marketing Cloud push shows a notification that opens a community link in the community, any other in its app`() {
        assumeBoxStoreRuns() // a link is classified with the playground manager, which the graph builds on the BoxStore
        val app = RuntimeEnvironment.getApplication()
        CommunityLibraryInjector(app)
        GlobalMarkerScope
        val component = CommunityLibraryInjector.component
        // as the app's start does with the shipped settings
        runBlocking { CommunityLibraryModule(app).marketingCloudManager(component.facade, component.sdkManager).initialize() }
        val drawer = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Sends a payload keyed by mc_id. The notification id is that string's hashCode, which is
        // used to find the notification and its tap intent.
        fun tap(id: String, url: String): Intent {
            component.sdkManager.pushNotificationReceiver.onPushMessageReceived(mapOf("mc_id" to id, "alert" to "Offer", "url" to url))
            idleUntil { drawer.getNotification(id.hashCode()) != null }
            return shadowOf(drawer.getNotification(id.hashCode()).contentIntent).savedIntent
        }

        val community = tap("m1", "https://community.example.com/s/detail/$SID")
        assertEquals(CommunitiesWebviewActivity::class.java.name, community.component?.className)
        assertEquals("https://community.example.com/s/detail/$SID", community.dataString)
        val web = tap("m2", "https://other.example/page")
        // A link outside the community becomes an implicit VIEW intent with no component.
        assertEquals(Intent.ACTION_VIEW to "https://other.example/page", web.action to web.dataString)
        assertNull(web.component)
    }

    @Test
    fun `payload parsing and notification type rules`() {
        // An explicit null nid and an unknown key must both parse.
        val payload = parsePayload(push(7, "T", ""","nid":null,"unknown":2""", "0ml000000000001AAA")["content"]!!)
        // A notifType that is an id yields a CustomPush carrying that id.
        assertEquals(NotificationType.CustomPush(SfdcId.from("0ml000000000001AAA")), payload.notificationType)
        assertEquals(SID, payload.sourceId.toString())
        assertNull(payload.notificationId)
        assertNull(payload.imageUrl)
        // creator returns the one shared StandardPush object for chatter_mention.
        assertSame(NotificationType.StandardPush, NotificationType.creator("chatter_mention"))
        // a custom type with a malformed id, a missing title, a bad record id, no "sfdc", no JSON
        listOf(
            push(7, "T", "", "0MLbad")["content"]!!,
            push(7, "T")["content"]!!.replace(""""alertTitle":"T",""", ""),
            push(7, "T")["content"]!!.replace(ORG, "00D1"),
            """{"other":{}}""",
            "{not json"
        ).forEach { json -> assertThrows(json, Exception::class.java) { parsePayload(json) } }
    }

    /**
     * Builds the map the receiver gets. extra is spliced in raw just before the sfdc block closes,
     * so it must start with a comma. The body is always "Body text".
     */
    private fun push(timestamp: Long, title: String, extra: String = "", type: String = "chatter_mention") = mapOf(
        "content" to """{"sfdc":{"oid":"$ORG","uid":"$USER","sid":"$SID","alertTitle":"$title",""" +
            """"alertBody":"Body text","timestamp":$timestamp,"notifType":"$type"$extra},"aps":{}}"""
    )

    private companion object {
        const val ORG = "00D000000000001AAA"
        const val USER = "005000000000001AAA"
        const val SID = "0D5000000000001AAA"
        const val COMMUNITY = "0DB000000000001AAA"
        const val NID = "0ML000000000002AAA"
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
