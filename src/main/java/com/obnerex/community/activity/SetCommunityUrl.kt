/*
 * Event-builder callback that attaches a community URL to an instrumentation event.
 */
package com.obnerex.community.activity

import com.obnerex.community.marker.setCommunityUrl
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import java.net.URL

internal class SetCommunityUrl(private val url: String) :
    (InstrumentationEventBuilder) -> Unit {
    override fun invoke(builder: InstrumentationEventBuilder) {
        // A malformed string throws MalformedURLException here, when invoked, not at construction.
        builder.setCommunityUrl(URL(url))
    }
}
