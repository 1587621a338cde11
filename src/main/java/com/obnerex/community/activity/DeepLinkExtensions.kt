package com.obnerex.community.activity

import android.content.Intent
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facade.extensions.loginUrl
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.matchLocation
import java.net.URI
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Given the input URL string, return a [DeepLinkResult], if it is a valid deep link url.
 *
 * Any exception thrown while resolving the link results in null.
 */
suspend fun getDeepLink(
    url: String?,
    buildTypeX: BuildTypeX = CommunityLibraryInjector.component.facade.buildTypeX,
    playgroundManager: PlaygroundManager = CommunityLibraryInjector.component.playgroundManager
): DeepLinkResult? =
    withContext(Dispatchers.IO) {

        // Null or blank input is not a link; this also keeps URI and URL from seeing an empty
        // string.
        if (url.isNullOrBlank()) return@withContext null

        // A string that URI rejects, or that matchLocation throws on, is treated as no link rather
        // than an error.
        val location = try {
            matchLocation(URI(url))
        } catch (t: Throwable) {
            return@withContext null
        }

        try {
            // Front door, logout and allow-listed domains always open inside the community,
            // whatever the build type.
            when (location) {
                is Location.FrontDoor,
                is Location.Logout,
                is Location.WhiteListDomain ->
                    return@withContext DeepLinkResult.CommunityDeepLink(URL(url))

                is Location.Other,
                is Location.Relative ->
                    return@withContext null

                is Location.Web ->
                    when (buildTypeX) {
                        is BuildTypeX.Playground -> {
                            // Playground has no fixed server, so the current community (or
                            // Uninitialized) decides the result in the let below.
                            playgroundManager.getCommunity()
                        }
                        is BuildTypeX.Publisher -> {
                            val urls = arrayOf(
                                buildTypeX.communityServer.url,
                                buildTypeX.communityServer.loginUrl,
                                buildTypeX.sandboxServer?.url
                            )

                            // A prefix check that ends at a path, query or fragment, so any URL
                            // under the community, login or sandbox root counts as a community
                            // link; a null sandbox becomes "null" and never matches a real URL.
                            return@withContext if (url.startsWithAny(*urls)) {
                                DeepLinkResult.CommunityDeepLink(URL(url))
                            } else {
                                DeepLinkResult.WebDeepLink(URL(url))
                            }
                        }
                    }.exhaustive
                        .let {
                            try {
                                when (it) {
                                    is ValidCommunity -> {
                                        if (url.startsWithAny(it.communityUrl, it.loginUrl)) {
                                            DeepLinkResult.CommunityDeepLink(URL(url))
                                        } else {
                                            DeepLinkResult.WebDeepLink(URL(url))
                                        }
                                    }
                                    is Uninitialized -> {
                                        // With no community chosen yet, nothing can be recognised
                                        // as a community link, so every web link opens as a web
                                        // page.
                                        DeepLinkResult.WebDeepLink(URL(url))
                                    }
                                }.exhaustive
                            } catch (t: Throwable) {
                                null
                            }
                        }
                        .let {
                            return@withContext it
                        }
            }.exhaustive
        } catch (t: Throwable) {
            // URL(url) can throw for strings URI accepted, for example an unknown scheme; such
            // links resolve to null.
            null
        }
    }

suspend fun getDeepLink(intent: Intent?): DeepLinkResult? =
    if (intent != null && intent.action.let {
            it == Intent.ACTION_VIEW ||
                it == Intent.ACTION_MAIN
        }
    )
        getDeepLink(intent.dataString)
    else
        null

/**
 * Each null entry becomes "null" through toString. A root without a trailing slash must be followed
 * by the end, '/', '?' or '#', so that a host that merely begins with the root's host is no match.
 */
private fun String.startsWithAny(vararg urls: URL?): Boolean =
    urls.any { startsWith(it.toString()) && (it.toString().endsWith("/") || getOrNull(it.toString().length) in listOf(null, '/', '?', '#')) }

internal val DeepLinkResult.WebDeepLink.webLocation: Location.Web
    get() = Location.Web(url)
