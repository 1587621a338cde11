/*
 * Supplies WebkitManager instances from the module's webkitManager method, which takes no
 * dependencies, so the factory holds only the module. get delegates straight to the static
 * proxyWebkitManager, and the object is not cached here, so each get calls the module method
 * again.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.webview.WebkitManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory implements Factory<WebkitManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  public CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    this.module = module;
  }

  @Override
  public WebkitManager get() {
    return proxyWebkitManager(module);
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module) {
    return new CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory(module);
  }

  public static WebkitManager proxyWebkitManager(
      CommunityLibraryComponent.CommunityLibraryModule instance) {
    // A null from webkitManager becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.webkitManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
