/*
 * Event-builder callback that marks an instrumentation event as a recovery, passing a fixed
 * identifier string and the given throwable.
 */
package com.obnerex.community.activity

import com.obnerex.community.marker.setRecovery
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

internal class SetRecovery(private val t: Throwable) :
    (InstrumentationEventBuilder) -> Unit {
    override fun invoke(builder: InstrumentationEventBuilder) {
        builder.setRecovery("W-7241976", t)
    }
}
