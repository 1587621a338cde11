/*
 * Marks a deep link as a community link or a plain web link, each holding its URL.
 */
package com.obnerex.community.activity

import java.net.URL

sealed class DeepLinkResult {
    data class WebDeepLink(val url: URL) : DeepLinkResult()
    data class CommunityDeepLink(val url: URL) : DeepLinkResult()
}
