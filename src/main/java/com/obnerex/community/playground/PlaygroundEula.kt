package com.obnerex.community.playground

/**
 * Whether the EULA of [version] has been accepted.
 */
data class PlaygroundEula(
    var version: Int,
    var hasAccepted: Boolean,
    var id: Long = 0L
)
