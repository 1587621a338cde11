/*
 * Fixed set of three plain modes, visible only within this module.
 */
package com.obnerex.community.activity

internal enum class SplashMode {
    Webkit, Splash, Content
}
