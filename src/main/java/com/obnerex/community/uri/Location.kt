/*
 * Destinations that matchLocation sorts a URI into; the objects carry no data, while the data
 * classes keep the parsed value.
 */
package com.obnerex.community.uri

import java.net.URI
import java.net.URL

internal sealed class Location {
    object WhiteListDomain : Location()
    object FrontDoor : Location()
    object Logout : Location()
    data class Web(val url: URL) : Location()
    /**
     * Holds the whole scheme-less URI string, not only its path.
     */
    data class Relative(val pathEtc: String) : Location()
    data class Other(val uri: URI) : Location()
}
