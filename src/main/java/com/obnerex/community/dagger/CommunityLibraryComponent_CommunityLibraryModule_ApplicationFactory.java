/*
 * Exposes the Application held or built by the nested CommunityLibraryModule as a Dagger Factory,
 * so that classes such as Biometrics can receive it. The factory needs no other dependencies, and
 * both get and the proxy reject a null result.
 */
package com.obnerex.community.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityLibraryComponent_CommunityLibraryModule_ApplicationFactory implements Factory<Application> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_ApplicationFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // Each call asks the module again. Whether the same Application comes back every time depends
    // on the module's application method.
    return Preconditions.checkNotNull(module.application(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_ApplicationFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_ApplicationFactory(module);
  }

  /**
   * This static form takes the module instance as an argument and performs the same call and null
   * check.
   */
  public static Application proxyApplication(
      CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
