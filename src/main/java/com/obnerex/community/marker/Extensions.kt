/*
 * Kotlin helpers on the Salesforce instrumentation event builder. Attributes given as pairs or as
 * a map are wrapped in a JSONObject. Start and end times come from the wall clock in milliseconds,
 * and duration subtracts the start time from the end time.
 */
package com.obnerex.community.marker

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import org.json.JSONObject

fun InstrumentationEventBuilder.setAttributes(vararg pairs: Pair<String, Any?>) =
    apply {
        attributes(JSONObject(mapOf(*pairs)))
    }

fun InstrumentationEventBuilder.setAttributes(map: Map<String, Any?>) =
    apply {
        attributes(JSONObject(map))
    }


fun InstrumentationEventBuilder.startNow() = startTime(System.currentTimeMillis())
fun InstrumentationEventBuilder.endNow() = endTime(System.currentTimeMillis())
/**
 * Reads the clock once, so start and end are equal and duration is 0.
 */
fun InstrumentationEventBuilder.startAndEndNow() =
    apply {
        System.currentTimeMillis().let {
            startTime(it)
            endTime(it)
        }
    }

val InstrumentationEvent.duration get() = endTime - startTime
