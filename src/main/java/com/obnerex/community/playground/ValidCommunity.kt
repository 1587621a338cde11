/*
 * Holds a community's site and login URLs and its name, with an id that defaults to 0.
 */
package com.obnerex.community.playground

import java.net.URL

data class ValidCommunity(
    var communityUrl: URL,
    var loginUrl: URL,
    var name: String,
    var id: Long = 0L
): PlaygroundCommunity()
