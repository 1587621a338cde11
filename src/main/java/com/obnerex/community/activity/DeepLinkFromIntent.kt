/*
 * Exposes the activity's intent-based deep link lookup as a suspending extension.
 */
package com.obnerex.community.activity

internal suspend fun CommunitiesWebviewActivity.deepLinkFromIntent(): DeepLinkResult? {
    return getDeepLink(intent)
}
