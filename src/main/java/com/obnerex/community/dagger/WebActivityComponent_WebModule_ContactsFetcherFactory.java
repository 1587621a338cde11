/*
 * Hands Dagger a ContactsFetcher built by WebModule.contactsFetcher from a UserManager. get()
 * reads the UserManager from its provider on each call, while proxyContactsFetcher takes it as an
 * argument.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.contacts.ContactsFetcher;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_ContactsFetcherFactory implements Factory<ContactsFetcher> {
  private final WebModule module;

  private final Provider<UserManager> userManagerProvider;

  public WebActivityComponent_WebModule_ContactsFetcherFactory(WebModule module,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public ContactsFetcher get() {
    // No result is cached here, so every call runs the module method again. A null return throws
    // NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(module.contactsFetcher(userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ContactsFetcherFactory create(WebModule module,
      Provider<UserManager> userManagerProvider) {
    return new WebActivityComponent_WebModule_ContactsFetcherFactory(module, userManagerProvider);
  }

  /**
   * Applies the same null rule as get() to a UserManager the caller has already resolved.
   */
  public static ContactsFetcher proxyContactsFetcher(WebModule instance, UserManager userManager) {
    return Preconditions.checkNotNull(instance.contactsFetcher(userManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
