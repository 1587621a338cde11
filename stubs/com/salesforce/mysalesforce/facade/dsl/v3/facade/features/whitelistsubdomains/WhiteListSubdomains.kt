// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl.v3.facade.features.whitelistsubdomains

/**
 * Hosts opened inside the app: an exact host, or "*" followed by a host suffix.
 */
class WhiteListSubdomains(val patterns: List<String>?)
