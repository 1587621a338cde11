package com.obnerex.community

import android.os.Looper
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import org.robolectric.Shadows.shadowOf

/**
 * The marker events stored so far in every analytics event store (the guests' and each account's):
 * a marker lands in the store of whoever was current, as the marker manager saw it.
 */
fun storedMarkers(): List<InstrumentationEvent> = analyticsManagers().flatMap { it.eventStoreManager.fetchAllEvents() }

fun storedMarkers(name: Any): List<InstrumentationEvent> = storedMarkers().filter { it.name == name.toString() }

/**
 * Deletes what each store holds at this moment; markers stored afterwards stay.
 */
fun clearStoredMarkers() = analyticsManagers().forEach { manager ->
    manager.eventStoreManager.run { deleteEvents(fetchAllEvents().map { it.eventId }) }
}

/**
 * Reads the private INSTANCES map by reflection and keeps only its values that are managers.
 */
private fun analyticsManagers(): List<SalesforceAnalyticsManager> = synchronized(SalesforceAnalyticsManager::class.java) {
    SalesforceAnalyticsManager::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }
        .get(null).let { it as Map<*, *> }.values.filterIsInstance<SalesforceAnalyticsManager>()
}

/**
 * [GlobalMarkerScope] outlives each test's application (one class loader serves them all): point it at
 * this test's component, as a new process would.
 */
fun freshGlobalMarkerScope() = MarkerManager::class.java.getDeclaredField("userManager").apply { isAccessible = true }
    .set(GlobalMarkerScope.markerManager, CommunityLibraryInjector.component.userManager)

/**
 * Runs the main looper until [done] holds; work on Dispatchers.IO needs real time, so this polls.
 */
fun idleUntil(seconds: Int = 30, done: () -> Boolean) {
    // E.g. the default 30 seconds ends 30 000 ms after the call.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        // idle runs only what is due on the main looper; work handed back from Dispatchers.IO
        // arrives later, hence the sleep and the loop.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Checked after done(), so a condition met on the last pass still returns rather than
        // timing out.
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(20)
    }
}
