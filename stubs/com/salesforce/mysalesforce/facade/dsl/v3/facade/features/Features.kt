// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl.v3.facade.features

import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.crashes.Crashes
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.marketingcloud.MarketingCloud
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.whitelistsubdomains.WhiteListSubdomains

/**
 * The optional parts of a build; what a build leaves out is null.
 */
class Features(
    val servers: List<Server>?,
    val crashes: Crashes,
    val whiteListSubdomains: WhiteListSubdomains?,
    val marketingCloud: MarketingCloud?
)
