/*
 * Parses a string into java.net.URI, throwing URISyntaxException on malformed input.
 */
package com.obnerex.community.uri

import java.net.URI

internal val String.uri
    inline get() = URI(this)
