package com.obnerex.community.biometrics

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.app.toast
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity

/**
 * Opens the current community's URL in a browser. The URL comes from the Publisher build's
 * community server or, in Playground builds, from the community chosen in the playground manager.
 */
suspend fun Fragment.openCommunityInBrowser() {
    val intent = Intent(Intent.ACTION_VIEW)
    when (val build = CommunityLibraryInjector.component.facade.buildTypeX) {
        is BuildTypeX.Publisher -> intent.data = Uri.parse(build.communityServer.url.toString())
        is BuildTypeX.Playground -> {
            with(CommunityLibraryInjector.component.playgroundManager) {
                val community = getCommunity()
                when (community) {
                    is ValidCommunity -> intent.data = Uri.parse(community.communityUrl.toString())
                    // The intent keeps no data here, so the toast is shown and nothing is started.
                    Uninitialized -> "No community URL has been set yet.".toast()
                }
            }
        }
        else -> { // ignore
        }
    }
    // Only a URL that was set is opened: no app handles a view intent without one.
    if (intent.data != null) startActivity(intent)
}
