package com.obnerex.community.playground

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.Eula
import com.meltafen.facade.extensions.loginUrl
import com.obnerex.community.activity.Server
import com.obnerex.community.activity.getSelected
import com.obnerex.community.activity.selectProduction
import com.obnerex.community.activity.toCommunity
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.config.BootConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A Publisher build shows the community of its settings: the server whose login URL is selected
 * (the community server or the sandbox server), or the custom login server chosen in the sandbox
 * switcher. When none of them is selected, the community server is selected as login server.
 * The community cannot be chosen here, and there is no EULA to agree to.
 */
class PlaygroundManagerForPublisher(
    private val buildTypeX: BuildTypeX.Publisher,
    bootConfig: BootConfig,
    private val sdkManager: CommunitySDKManager
) : PlaygroundManager {

    override val eula: Eula? = null

    override suspend fun getCommunity(): PlaygroundCommunity = withContext(Dispatchers.IO) {
        val loginServerManager = sdkManager.loginServerManager
        // Null when no login server is selected, and then no configured server matches.
        val selectedUrl = loginServerManager.selectedLoginServer?.url
        // The sandbox server may be null and is then left out. The login URLs are compared as
        // strings.
        val server = listOfNotNull(buildTypeX.communityServer, buildTypeX.sandboxServer)
            .find { it.loginUrl.toString() == selectedUrl }
        val custom = loginServerManager.getSelected() as? Server.Custom

        // A configured server that matches wins over a custom one.
        when {
            server != null -> ValidCommunity(server.url, server.loginUrl, server.name)
            // The community URL is derived from the custom login URL, and the name is the fixed
            // custom label.
            custom != null -> ValidCommunity(custom.url.toCommunity, custom.url, Server.CUSTOM_LABEL)
            else -> {
                // Selecting the community server here means later calls match it in the first
                // branch.
                loginServerManager.selectProduction(buildTypeX)
                buildTypeX.communityServer.let { ValidCommunity(it.url, it.loginUrl, it.name) }
            }
        }
    }

    override suspend fun setCommunity(community: ValidCommunity) {
        // Callers must check the build type before trying to choose a community.
        throw UnsupportedOperationException("A Publisher build takes its community from the settings")
    }

    override suspend fun clearCommunity() {
        throw UnsupportedOperationException("A Publisher build takes its community from the settings")
    }

    /**
     * There is no EULA, so every version counts as accepted and acceptEula does nothing.
     */
    override suspend fun hasAcceptedEula(version: Int): Boolean = true

    override suspend fun acceptEula(version: Int) = Unit
}
