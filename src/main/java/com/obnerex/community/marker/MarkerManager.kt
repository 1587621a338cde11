package com.obnerex.community.marker

import android.app.Application
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds an instrumentation event for each marker and stores it in the current user's analytics
 * event store, from where the AILTN handler sends it to the page.
 */
class MarkerManager<T>(
    application: Application,
    private val userManager: UserManager
) {
    /**
     * Markers started and not yet ended; starting a marker again restarts it.
     */
    private val started = ConcurrentHashMap<T, InstrumentationEventBuilder>()

    /**
     * block runs after the times and error type are set, so it can still override them.
     */
    internal fun mark(marker: T, errorType: InstrumentationEvent.ErrorType, block: InstrumentationEventBuilder.() -> Unit) {
        // One timestamp for start and end, so a mark has a duration of zero.
        store(newBuilder(marker, errorType).startAndEndNow().apply(block))
    }

    internal fun start(marker: T, block: InstrumentationEventBuilder.() -> Unit) {
        // Every start is INFO; end sets the final error type.
        started[marker] = newBuilder(marker, InstrumentationEvent.ErrorType.INFO).startNow().apply(block)
    }

    /**
     * Ends a started marker: the attributes set by [block] are added to those set at the start.
     */
    internal fun end(marker: T, errorType: InstrumentationEvent.ErrorType, block: InstrumentationEventBuilder.() -> Unit): End {
        // ConcurrentHashMap.remove hands the builder to only one caller, so two ends of the same
        // start store at most one event.
        val builder = started.remove(marker) ?: return End.NotStarted
        // The error type and end time are set before block, so block can still change them.
        return End.Marker(store(builder.errorType(errorType).endNow().apply(block)))
    }

    private fun newBuilder(marker: T, errorType: InstrumentationEvent.ErrorType) =
        InstrumentationEventBuilder()
            .name(marker.toString())
            .errorType(errorType)

    private fun store(builder: InstrumentationEventBuilder): InstrumentationEvent =
        builder.buildEvent().also { event ->
            // The user is read at store time, so an event lands in the store of whoever is current
            // when it finishes.
            userManager.user.analyticsManager.eventStoreManager.storeEvent(event)
        }
}

/**
 * The store call itself is not suspending and runs on the caller's thread.
 */
suspend fun <T> MarkerScope<T>.mark(marker: T, block: InstrumentationEventBuilder.() -> Unit = {}) =
    markerManager.mark(marker, InstrumentationEvent.ErrorType.INFO, block)

suspend fun <T> MarkerScope<T>.markWarn(marker: T, block: InstrumentationEventBuilder.() -> Unit = {}) =
    markerManager.mark(marker, InstrumentationEvent.ErrorType.WARN, block)

suspend fun <T> MarkerScope<T>.markError(marker: T, block: InstrumentationEventBuilder.() -> Unit = {}) =
    markerManager.mark(marker, InstrumentationEvent.ErrorType.ERROR, block)

suspend fun <T> MarkerScope<T>.start(marker: T, block: InstrumentationEventBuilder.() -> Unit = {}) =
    markerManager.start(marker, block)

/**
 * [End.Marker] with the stored event when [marker] was started, [End.NotStarted] otherwise.
 */
suspend fun <T> MarkerScope<T>.end(marker: T, block: InstrumentationEventBuilder.() -> Unit = {}): End =
    markerManager.end(marker, InstrumentationEvent.ErrorType.INFO, block)

/**
 * Like end, but the stored event is marked ERROR.
 */
suspend fun <T> MarkerScope<T>.endError(marker: T, block: InstrumentationEventBuilder.() -> Unit = {}): End =
    markerManager.end(marker, InstrumentationEvent.ErrorType.ERROR, block)
