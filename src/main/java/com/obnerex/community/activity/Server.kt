/*
 * Sealed result of getSelected: URL-carrying cases for known labels, Other for unknown names, None
 * when nothing is selected.
 */
package com.obnerex.community.activity

import java.net.URL

sealed class Server {
    data class Production(val url: URL) : Server()
    data class Sandbox(val url: URL) : Server()
    data class Custom(val url: URL) : Server()
    object Other : Server()
    object None : Server()

    companion object {
        const val SANDBOX_LABEL = "Sandbox"
        const val PRODUCTION_LABEL = "Production"
        const val CUSTOM_LABEL = "Custom"
    }
}
