/*
 * Models the build variants: a publisher that reads its servers from the facade, and two
 * playground singletons that each carry a EULA.
 */
package com.meltafen.facade.extensions

import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server

sealed class BuildTypeX {
  class Publisher(private val facade: AndroidFacade3) : BuildTypeX() {
    /**
     * Re-read on every access; if the servers list is null, this throws, because index 0 must be
     * the community server.
     */
    val communityServer: Server get() = facade.features.servers?.get(0)
      ?: throw Exception("Expected the first server in features.server to contain the community server.")

    val sandboxServer: Server? get() = facade.features.servers?.getOrNull(1)
  }

  sealed class Playground : BuildTypeX() {
    val eula: Eula = Eula()

    object PreSale : Playground()
    object ReleaseCoverage : Playground()
  }
}
