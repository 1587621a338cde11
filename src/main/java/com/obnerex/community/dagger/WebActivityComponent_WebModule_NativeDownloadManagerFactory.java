/*
 * Gives Dagger a NativeDownloadManager built by WebModule.nativeDownloadManager from a
 * UserManager. get() resolves the UserManager through its provider each time, and
 * proxyNativeDownloadManager takes one the caller already has.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.downloads.NativeDownloadManager;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_NativeDownloadManagerFactory implements Factory<NativeDownloadManager> {
  private final WebModule module;

  private final Provider<UserManager> userManagerProvider;

  public WebActivityComponent_WebModule_NativeDownloadManagerFactory(WebModule module,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public NativeDownloadManager get() {
    // At this level every call builds through the module method anew. The UserManager provider is
    // asked first, and a null result from the module then throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.nativeDownloadManager(userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_NativeDownloadManagerFactory create(WebModule module,
      Provider<UserManager> userManagerProvider) {
    return new WebActivityComponent_WebModule_NativeDownloadManagerFactory(module, userManagerProvider);
  }

  /**
   * Same null check as get(), but no provider is touched here.
   */
  public static NativeDownloadManager proxyNativeDownloadManager(WebModule instance,
      UserManager userManager) {
    return Preconditions.checkNotNull(instance.nativeDownloadManager(userManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
