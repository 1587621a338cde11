/*
 * The outcome of ending a marker: either the recorded event or NotStarted.
 */
package com.obnerex.community.marker

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent

sealed class End {
    data class Marker(internal val event: InstrumentationEvent) : End()
    object NotStarted : End()
}
