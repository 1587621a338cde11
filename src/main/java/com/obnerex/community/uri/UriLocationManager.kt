/*
 * Classifies a URI into a Location: front-door and logout substrings first, then facade whitelist
 * patterns, then scheme. isBaseUrl separately detects an https URI with a host whose path ends in
 * "/s/".
 */
package com.obnerex.community.uri

import com.obnerex.community.dagger.CommunityLibraryInjector
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3

import java.net.URI
import java.util.Locale

internal fun URI.isBaseUrl(): Boolean {
    val scheme = scheme?.toLowerCase(Locale.US)
    return scheme == "https" && host != null && path?.toLowerCase(Locale.US)?.endsWith("/s/").orDefault()
}
/**
 * Classifies a URI as front door, logout, whitelisted domain, relative, web or other location.
 */
internal inline fun matchLocation(uri: URI, facade: AndroidFacade3 = CommunityLibraryInjector.component.facade): Location {
    val str = uri.toString()
    return when {
        // The substring match covers the whole string, query included, and is checked before
        // logout, so a URI containing both paths is FrontDoor.
        str.contains("/secur/frontdoor.jsp") -> {
            Location.FrontDoor
        }
        str.contains("/secur/logout.jsp") -> {
            Location.Logout
        }
        else -> {
            // whitelisted subdomains take precedence over scheme-based matching
            if (uri.checkWhiteListSubdomain(facade.features.whiteListSubdomains?.patterns)) {
                return Location.WhiteListDomain
            }
            // Lowercasing and trimming let "HTTP" count as web.
            val scheme = uri.scheme?.toLowerCase(Locale.US)?.trim()
            return when (scheme) {
                // No scheme, e.g. "/page?x=1", gives Relative.
                null -> {
                    Location.Relative(str)
                }
                "http", "https" -> {
                    Location.Web(uri.toURL())
                }
                else -> {
                    Location.Other(uri)
                }
            }
        }
    }
}
