/*
 * Adapts StatusModule's networkConnectivity method to Dagger's Factory. get and
 * proxyNetworkConnectivity both call the module on each use and cache nothing.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.NetworkConnectivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatusModule_NetworkConnectivityFactory implements Factory<NetworkConnectivity> {
  private final StatusModule module;

  public StatusModule_NetworkConnectivityFactory(StatusModule module) {
    this.module = module;
  }

  @Override
  public NetworkConnectivity get() {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(module.networkConnectivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StatusModule_NetworkConnectivityFactory create(StatusModule module) {
    return new StatusModule_NetworkConnectivityFactory(module);
  }

  /**
   * Calls {@link StatusModule#networkConnectivity()} directly, without creating a
   * {@link StatusModule_NetworkConnectivityFactory} instance.
   */
  public static NetworkConnectivity proxyNetworkConnectivity(StatusModule instance) {
    // Same check as get, for a caller that holds the module without a factory.
    return Preconditions.checkNotNull(instance.networkConnectivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
