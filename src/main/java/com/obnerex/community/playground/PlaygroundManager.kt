package com.obnerex.community.playground

import com.meltafen.facade.extensions.Eula

/**
 * Knows the community the app shows. A Playground build lets the user choose it (after agreeing
 * to the EULA); a Publisher build takes it from the settings.
 */
interface PlaygroundManager {
    /**
     * The community to show, or [Uninitialized] while none has been chosen.
     */
    suspend fun getCommunity(): PlaygroundCommunity

    /**
     * Keeps [community] as the one to show from now on.
     */
    suspend fun setCommunity(community: ValidCommunity)

    /**
     * Forgets the chosen community, so [getCommunity] is [Uninitialized] again.
     */
    suspend fun clearCommunity()

    /**
     * The EULA to agree to before a community is chosen, or null when the build has none.
     */
    val eula: Eula?

    suspend fun hasAcceptedEula(version: Int): Boolean

    /**
     * Acceptance is per version: accepting version 2 does not count for version 3.
     */
    suspend fun acceptEula(version: Int)
}
