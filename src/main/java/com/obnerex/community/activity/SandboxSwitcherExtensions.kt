/*
 * Extension functions that point a LoginServerManager at the build's production or sandbox server,
 * or at a caller-given custom URL, and read the current choice back as a Server. Reading matches
 * on server names, so it relies on names equal to the Server labels.
 */
package com.obnerex.community.activity

import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facade.extensions.loginUrl
import com.meltafen.facade.extensions.BuildTypeX
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.salesforce.androidsdk.config.LoginServerManager
import com.salesforce.androidsdk.config.LoginServerManager.LoginServer
import java.net.URL

fun LoginServerManager.selectProduction(
    buildTypeX: BuildTypeX = CommunityLibraryInjector.component.facade.buildTypeX
) {
    // Non-Publisher build types leave the current selection untouched.
    if (buildTypeX !is BuildTypeX.Publisher) {
        return
    }

    selectedLoginServer = LoginServer(
        buildTypeX.communityServer.name,
        buildTypeX.communityServer.loginUrl.toString(),
        false,
    )
}

fun LoginServerManager.selectSandbox(
    buildTypeX: BuildTypeX = CommunityLibraryInjector.component.facade.buildTypeX
) {
    if (buildTypeX !is BuildTypeX.Publisher) {
        return
    }
    // A Publisher with no sandbox server also leaves the selection unchanged.
    val sandboxServer = buildTypeX.sandboxServer ?: return

    selectedLoginServer = LoginServer(
        sandboxServer.name,
        sandboxServer.loginUrl.toString(),
        false,
    )
}

fun LoginServerManager.selectCustom(url: URL) {
    reset()
    // Storing under CUSTOM_LABEL is what lets getSelected and getCustomServer recognise this
    // entry.
    addCustomLoginServer(Server.CUSTOM_LABEL, url.toString())
}

fun LoginServerManager.getSelected(): Server {
    val selected: LoginServer? = selectedLoginServer
    // A null selection or name gives None and an unrecognised name gives Other; URL() throws
    // MalformedURLException on an invalid stored url.
    return when (selected?.name) {
        null -> Server.None
        Server.SANDBOX_LABEL -> Server.Sandbox(URL(selected.url))
        Server.PRODUCTION_LABEL -> Server.Production(URL(selected.url))
        Server.CUSTOM_LABEL -> Server.Custom(URL(selected.url))
        else -> Server.Other
    }
}

fun LoginServerManager.getCustomServer(): Server.Custom? {
    return getServerByName(Server.CUSTOM_LABEL)?.url?.let { Server.Custom(URL(it)) }
}

private fun LoginServerManager.getServerByName(name: String): LoginServer? {
    // The first server with that name wins; null if none matches.
    return loginServers.find { it.name == name }
}
