/*
 * Holds a bridge error's message text, taken directly or from a throwable.
 */
package com.obnerex.community.bridge

data class BridgeError(val message: String) {
    /**
     * A throwable with a null message gives an empty message.
     */
    constructor(t: Throwable) : this(t.message ?: "")
}
