/*
 * Tests CommunityEventStoreManager with only the library graph built. Events made with
 * InstrumentationEventBuilder are stored in the user's event store, turned into a logLines payload
 * under a transaction id, and then deleted by that id. The first test fixes which events become
 * lines, each line's schema type, the duration taken from the start and end times, and that only a
 * known transaction deletes. The second test reads the device attributes from the screen graph's
 * AILTN interface, first as a guest and then as a logged-in user.
 */
package com.obnerex.community.ailtn

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.DaggerWebActivityComponent
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.marker.GlobalMarkerScope
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The rules of what goes to the page: the payload built from the stored events and the device
 * attributes. Only the library graph is built (no BoxStore), so this runs anywhere.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityEventStoreManagerTest {

    /**
     * A getter, so each access reads the application Robolectric set up for the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val component get() = CommunityLibraryInjector.component

    @Before
    fun graph() {
        // Building the injector before each test gives every test a fresh
        // CommunityLibraryInjector.component, which the component getter reads.
        CommunityLibraryInjector(app)
        GlobalMarkerScope // as the Application does: before the SDK manager is built
    }

    /**
     * Defaults to INFO. The error type chooses the schema type: INFO gives performance and ERROR
     * gives error, as the asserts below show.
     */
    private fun event(name: String, start: Long, end: Long, type: InstrumentationEvent.ErrorType = InstrumentationEvent.ErrorType.INFO) =
        InstrumentationEventBuilder().name(name).startTime(start).endTime(end).errorType(type).buildEvent()

    @Test
    fun payloadHoldsOneAiltnLinePerSendableEventAndAcknowledgingDeletesExactlyThose() {
        val store = component.userManager.user.analyticsManager.eventStoreManager
        val lasted = event("Lasted", 1_000, 1_500)
        // It ends before it starts, so the payload leaves it out. Only two of the three events
        // passed under t1 become lines.
        val unsendable = event("EndsBeforeStart", 1_000, 500)
        val failed = event("Failed", 2_000, 2_000, InstrumentationEvent.ErrorType.ERROR)
        // Stored but never passed to the t1 payload, so deleting t1 must keep it.
        val later = event("Later", 3_000, 3_000)
        listOf(lasted, unsendable, failed, later).forEach(store::storeEvent)
        val ids = { store.fetchAllEvents().map { it.eventId } }
        val manager = CommunityEventStoreManager(component.logger, component.userManager)

        // An empty event list gives null, not a payload with no lines.
        assertNull(manager.buildAllEventsPayload("none", emptyList()))
        val lines = manager.buildAllEventsPayload("t1", listOf(lasted, unsendable, failed))!!.getJSONArray("logLines")
        assertEquals(2, lines.length())
        val data = (0 until 2).map { lines.getJSONObject(it).also { line -> assertEquals("ailtn", line.getString("code")) }.getJSONObject("data") }
        // Lines keep the input order minus the dropped event: Lasted (INFO) becomes performance
        // and Failed (ERROR) becomes error.
        assertEquals(listOf("performance", "error"), data.map { it.getString("schemaType") })
        val payload = JSONObject(data[0].getString("payload"))
        assertEquals(lasted.eventId, payload.getString("id"))
        // The duration is end minus start: 1_500 - 1_000 = 500.
        assertEquals(500, payload.getLong("duration"))
        // schemaType sits beside payload in data, never inside the payload JSON.
        assertFalse(payload.has("schemaType"))

        // An id that was never built deletes nothing, so all four events stay.
        manager.deleteEvents("unknown")
        assertTrue(ids().containsAll(listOf(lasted, unsendable, failed, later).map { it.eventId }))
        // the events the transform dropped went with the transaction, so they go too
        manager.deleteEvents("t1")
        // The filter limits the check to this test's four events. Lasted, Failed and the dropped
        // EndsBeforeStart all went with t1, so only Later is left.
        assertEquals(listOf(later.eventId), ids().filter { it in listOf(lasted, unsendable, failed, later).map { e -> e.eventId } })
        // a failed upload forgets the transaction and deletes nothing
        manager.buildAllEventsPayload("t2", listOf(later))
        manager.cleanupStore()
        manager.deleteEvents("t2")
        assertTrue(later.eventId in ids())
    }

    @Test
    fun deviceAttributesForLoggedInUserOnlyAndAlwaysLoadTimeAndConnection() {
        // A created but not started activity is enough to build the screen-level Dagger graph that
        // provides the AILTN interface.
        val activity = Robolectric.buildActivity(CommunitiesWebviewActivity::class.java).get()
        val ailtn = DaggerWebActivityComponent.builder()
            .webModule(WebActivityComponent.WebModule(activity))
            .communityLibraryComponent(component)
            .build()
            .getAiltnJsInterface()
        // A connected Wifi network is set through the shadow, so connectionType reads Wifi.
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        val guest = JSONObject(ailtn.deviceAttributes())
        // With no current user, exactly these two keys are sent and no device details.
        assertEquals(setOf("nativeLoadTime", "connectionType"), guest.keys().asSequence().toSet())
        // -1 here, where no community screen was ever started.
        assertEquals(-1, guest.getLong("nativeLoadTime"))
        assertEquals("Wifi", guest.getString("connectionType"))

        // Setting the current account and then waiting on the user manager's refresh is what lets
        // the interface see a logged-in user.
        @Suppress("DEPRECATION")
        component.sdkManager.userAccountManager.setCurrentUser(
            UserAccount("005000000000001", "00D000000000001", null, null, "https://example.org", "token"))
        component.userManager.refresh().get()
        // A null active network is reported as "No connection".
        connectivity.setActiveNetworkInfo(null)
        val loggedIn = JSONObject(ailtn.deviceAttributes())
        assertEquals("Android", loggedIn.getString("osName"))
        // A logged-in user adds device details and still keeps the load time.
        assertTrue(loggedIn.has("deviceModel") && loggedIn.has("nativeLoadTime"))
        assertEquals("No connection", loggedIn.getString("connectionType"))
    }
}
