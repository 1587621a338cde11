/*
 * Builds upload payloads from the current user's analytics event store and records which events
 * went into each payload, keyed by transaction id. Each event is converted with AILTNTransform
 * into an entry of the form {"code":"ailtn","data":{"schemaType":...,"payload":"<rest of event as
 * a string>"}} under "logLines". Events leave the SDK store only through deleteEvents with a known
 * id. cleanupStore drops the tracking alone, so those events are fetched again for the next
 * payload.
 */
package com.obnerex.community.ailtn

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.transform.AILTNTransform
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class CommunityEventStoreManager @Inject constructor(
    val logger: Logger,
    val userManager: UserManager
) {
    /**
     * Maps each transaction id to the ids of its events. It is a plain HashMap with no
     * synchronization.
     */
    private var eventStore = HashMap<String, List<String>>()

    private fun getAnalyticsManager(): SalesforceAnalyticsManager {
        // The manager is resolved on every call, so it follows whichever user is current.
        return userManager.user.analyticsManager
    }

    fun buildAllEventsPayload(transactionId: String): JSONObject? {
        val events = getAnalyticsManager().eventStoreManager.fetchAllEvents()
        return buildAllEventsPayload(transactionId, events)
    }

    fun buildAllEventsPayload(transactionId: String, events: List<InstrumentationEvent>): JSONObject? {
        // For an empty list, no transaction is recorded.
        if (events.isEmpty()) return null

        val logLines = JSONArray()
        val eventIds = mutableListOf<String>()
        val transform = AILTNTransform()

        for (event in events) {
            // Track the event id for later deletion
            val eventId = event.eventId
            // The id is recorded even when the transform returns null, so a successful upload also
            // deletes events that were never sent.
            eventIds.add(eventId)

            val ailtnEvent = transform.transform(event)
            if (ailtnEvent != null) {
                val logEvent = JSONObject()
                logEvent.put(CODE, AILTN)
                val data = JSONObject()

                // The schema type is kept separately; the rest of the event is sent as a string
                data.put(SCHEMA_TYPE, ailtnEvent[SCHEMA_TYPE])
                // The key is removed only after being copied, so the string payload excludes
                // schemaType.
                ailtnEvent.remove(SCHEMA_TYPE)
                data.put(PAYLOAD, ailtnEvent.toString())

                logEvent.put(DATA, data)
                logLines.put(logEvent)
            }
        }

        // Remember the event ids under this transaction for later deletion
        eventStore[transactionId] = eventIds

        val payloadData = JSONObject()
        payloadData.put(LOG_LINES, logLines)
        return payloadData
    }

    fun deleteEvents(transactionId: String) {
        if (eventStore.containsKey(transactionId)) {
            val eventIds = eventStore[transactionId]
            // The events are deleted from the SDK store first, and the transaction is then
            // forgotten. An unknown id only logs a warning.
            getAnalyticsManager().eventStoreManager.deleteEvents(eventIds)
            eventStore.remove(transactionId)
        } else {
            logger.w("Failed to delete events. Events not in store")
        }
    }

    fun cleanupStore() {
        // The events themselves stay in the SDK store and will be fetched again next time.
        eventStore.clear()
    }

    fun hasEventsFor(transactionId: String) = eventStore.containsKey(transactionId)

    companion object {
        private const val SCHEMA_TYPE = "schemaType"
        private const val CODE = "code"
        private const val DATA = "data"
        private const val LOG_LINES = "logLines"
        private const val AILTN = "ailtn"
        private const val PAYLOAD = "payload"

    }
}
