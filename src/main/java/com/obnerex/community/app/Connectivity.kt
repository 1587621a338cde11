package com.obnerex.community.app

/**
 * Whether a default network is there.
 */
enum class Connectivity {
    /**
     * Only two states; the kind of connection is not told apart here.
     */
    Available, Lost
}
