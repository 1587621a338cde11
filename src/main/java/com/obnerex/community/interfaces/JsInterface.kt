package com.obnerex.community.interfaces

/**
 * An object added to the web view as a JavaScript interface, reachable from the page as [jsName].
 */
interface JsInterface {
    /**
     * The page reaches the object as window[jsName], so names must differ between interfaces added
     * to the same web view.
     */
    val jsName: String
}
