package com.obnerex.community.marker

/**
 * Tells whether the Community URL used by App Playground was loaded from the store or entered manually.
 */
enum class IsCommunitySelectedUrlSource {
    EnteredManually, LoadedFromStore
}
