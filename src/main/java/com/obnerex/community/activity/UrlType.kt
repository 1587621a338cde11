package com.obnerex.community.activity

import com.meltafen.facade.extensions.toLogin
import java.net.URL

/**
 * What an entered URL stands for, and so how it is turned into the URL to use.
 */
enum class UrlType {
    Community {
        override fun convert(url: URL): URL = url.toCommunity
    },
    Login {
        override fun convert(url: URL): URL = url.toLogin
    };

    /**
     * Each constant supplies its own conversion, so callers choose the constant instead of
     * branching.
     */
    abstract fun convert(url: URL): URL
}
