/*
 * Exposes the module's ObjectBox BoxStore as a Dagger Factory with no inputs other than the
 * module. Other factories, such as the SessionManager one, can then receive it through a Provider.
 * A null BoxStore causes a NullPointerException.
 */
package com.obnerex.community.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

public final class CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory implements Factory<BoxStore> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public BoxStore get() {
    // Opening or reusing the store is up to module.boxstore. This factory calls it on every get.
    return Preconditions.checkNotNull(module.boxstore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory(module);
  }

  /**
   * This static form calls boxstore on a supplied module and applies the same non-null rule.
   */
  public static BoxStore proxyBoxstore(CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.boxstore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
