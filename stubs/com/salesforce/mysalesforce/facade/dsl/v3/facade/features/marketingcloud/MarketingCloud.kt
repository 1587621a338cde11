// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl.v3.facade.features.marketingcloud

/**
 * The Marketing Cloud app that sends this app's marketing pushes.
 */
class MarketingCloud(val appId: String, val accessToken: String)
