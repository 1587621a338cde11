package com.obnerex.community.playground

/**
 * The community the app shows: a [ValidCommunity], or [Uninitialized] while none is chosen.
 */
sealed class PlaygroundCommunity

/**
 * Holds no data. A when over PlaygroundCommunity needs only this case and ValidCommunity.
 */
object Uninitialized : PlaygroundCommunity()
