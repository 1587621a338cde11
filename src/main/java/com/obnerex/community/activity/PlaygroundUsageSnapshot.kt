package com.obnerex.community.activity

import com.obnerex.community.marker.IsCommunitySelectedUrlSource
import com.obnerex.community.marker.setPlaygroundUsageSnapshot
import com.obnerex.community.playground.PlaygroundCommunity
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.sdk.User
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

internal class PlaygroundUsageSnapshot(
    private val community: PlaygroundCommunity,
    private val user: User,
) : (InstrumentationEventBuilder) -> Unit {
    /**
     * Throws ClassCastException unless community is a ValidCommunity. The org id is null unless
     * the user is logged in. The logged-in flag is true only for User.LoggedIn.
     */
    override fun invoke(builder: InstrumentationEventBuilder) {
        builder.setPlaygroundUsageSnapshot(
            (community as ValidCommunity).communityUrl,
            community.loginUrl,
            IsCommunitySelectedUrlSource.LoadedFromStore,
            if (user is User.LoggedIn) user.userAccount.orgId else null,
            user is User.LoggedIn
        )
    }
}
