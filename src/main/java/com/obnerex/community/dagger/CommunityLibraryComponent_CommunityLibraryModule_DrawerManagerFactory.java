/*
 * Exposes the DrawerManager from the nested CommunityLibraryModule as a Dagger Factory. It needs
 * no inputs besides the module, and a null result from drawerManager throws a NullPointerException
 * with the shown message.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.drawer.DrawerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory implements Factory<DrawerManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public DrawerManager get() {
    // Each call asks the module again. Whether the same DrawerManager instance is shared across
    // calls depends on the module method or on scoping.
    return Preconditions.checkNotNull(module.drawerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory(module);
  }

  /**
   * Calls drawerManager on the supplied module instance and applies the same non-null check as
   * get.
   */
  public static DrawerManager proxyDrawerManager(
      CommunityLibraryComponent.CommunityLibraryModule instance) {
    return Preconditions.checkNotNull(instance.drawerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
