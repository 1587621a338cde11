/*
 * Represents the active user as one of two cases, each carrying a REST client and an analytics
 * manager; a `when` on the sealed class must cover both.
 */
package com.obnerex.community.sdk

import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.rest.RestClient

/**
 * Holds information about the active user
 */
sealed class User(
    open val restClient: RestClient,
    open val analyticsManager: SalesforceAnalyticsManager
) {
    /**
     * Case with no user account attached.
     */
    data class Guest(
        override val restClient: RestClient,
        override val analyticsManager: SalesforceAnalyticsManager
    ) : User(restClient, analyticsManager)

    /**
     * Case that also carries the signed-in account.
     */
    data class LoggedIn(
        override val restClient: RestClient,
        val userAccount: UserAccount,
        override val analyticsManager: SalesforceAnalyticsManager
    ) : User(restClient, analyticsManager)
}
