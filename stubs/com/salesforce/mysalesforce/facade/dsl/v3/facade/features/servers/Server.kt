// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers

import java.net.URL

/**
 * A community server: its display name and community URL.
 */
class Server(val name: String, val url: URL)
