package com.obnerex.community.playground

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.Eula
import io.objectbox.BoxStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A Playground build has no community of its own: the one the user chose and the EULA acceptance
 * are kept in the [boxStore]. At most one community is stored.
 */
class PlaygroundManagerForPlayground(
    private val boxStore: BoxStore,
    buildTypeX: BuildTypeX.Playground
) : PlaygroundManager {

    private val communityBox = boxStore.boxFor(ValidCommunity::class.java)
    private val eulaBox = boxStore.boxFor(PlaygroundEula::class.java)

    override val eula: Eula = buildTypeX.eula

    override suspend fun getCommunity(): PlaygroundCommunity = withContext(Dispatchers.IO) {
        // An empty box means no community has been chosen yet.
        communityBox.all.firstOrNull() ?: Uninitialized
    }

    override suspend fun setCommunity(community: ValidCommunity) = withContext(Dispatchers.IO) {
        // Stored as a new record in place of any earlier one.
        boxStore.runInTx {
            // Both steps run in one transaction, so a reader never sees an empty box between them
            // or two records.
            communityBox.removeAll()
            communityBox.put(community.copy(id = 0L))
        }
    }

    override suspend fun clearCommunity() = withContext(Dispatchers.IO) {
        communityBox.removeAll()
    }

    override suspend fun hasAcceptedEula(version: Int): Boolean = withContext(Dispatchers.IO) {
        // A version with no record counts as not accepted.
        eulaBox.all.any { it.version == version && it.hasAccepted }
    }

    override suspend fun acceptEula(version: Int) = withContext(Dispatchers.IO) {
        boxStore.runInTx {
            // Reuses the record for the version if there is one, so repeated accepts keep one
            // record per version.
            val eula = eulaBox.all.find { it.version == version }
                ?: PlaygroundEula(version = version, hasAccepted = false)
            eula.hasAccepted = true
            eulaBox.put(eula)
        }
    }
}
