/*
 * Derives a login URL from a server's URL, and maps the facade's build type string to a
 * BuildTypeX.
 */
package com.meltafen.facade.extensions

import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server
import java.net.URL

/**
 * Only protocol, host, port and the trimmed path are kept, so any query or fragment is dropped.
 */
val Server.loginUrl: URL get() =
  url.toLogin

// Strips a trailing slash or a trailing "/s/..." community path from the URL path.
val URL.toLogin: URL get() =
  URL(
    protocol,
    host,
    port,
    path.trim().replace("(/$)|(/s(/.*)?$)".toRegex(RegexOption.IGNORE_CASE), "")
  )

val AndroidFacade3.buildTypeX get() =
  when(buildType) {
    "PlaygroundReleaseCoverage" -> BuildTypeX.Playground.ReleaseCoverage
    "PlaygroundPreSale" -> BuildTypeX.Playground.PreSale
    // A missing build type selects the publisher variant, and an unrecognised string throws.
    null -> BuildTypeX.Publisher(this)
    else -> throw IllegalArgumentException("Unsupported build type: $buildType")
  }
