/*
 * Exposes the module's AndroidFacade3 as a Dagger Factory. Several factories shown here, including
 * the uploader, dev action and feedback ones, take the facade through a Provider. A null facade
 * causes a NullPointerException.
 */
package com.obnerex.community.dagger;

import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityLibraryComponent_CommunityLibraryModule_FacadeFactory implements Factory<AndroidFacade3> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_FacadeFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public AndroidFacade3 get() {
    // The module is asked on every call. Sharing one facade across consumers depends on how the
    // module or the provider chain is scoped.
    return Preconditions.checkNotNull(module.facade(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_FacadeFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_FacadeFactory(module);
  }

  /**
   * This static form calls facade on a given module and performs the same null check.
   */
  public static AndroidFacade3 proxyFacade(
      CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.facade(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
