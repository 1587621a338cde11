/*
 * Supplies CustomTabsManager instances by calling the WebModule method customTabsObserver with a
 * SessionManager. get() fetches that SessionManager from its provider on each call, while
 * proxyCustomTabsObserver accepts one directly, and both paths apply the same non-null check.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CustomTabsManager;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_CustomTabsObserverFactory implements Factory<CustomTabsManager> {
  private final WebModule module;

  /**
   * Consulted once per get(), because the factory stores no SessionManager of its own.
   */
  private final Provider<SessionManager> sessionManagerProvider;

  public WebActivityComponent_WebModule_CustomTabsObserverFactory(WebModule module,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public CustomTabsManager get() {
    // A null from the module method throws NullPointerException with this message, so a
    // CustomTabsManager injected through here is never null.
    return Preconditions.checkNotNull(module.customTabsObserver(sessionManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_CustomTabsObserverFactory create(WebModule module,
      Provider<SessionManager> sessionManagerProvider) {
    return new WebActivityComponent_WebModule_CustomTabsObserverFactory(module, sessionManagerProvider);
  }

  public static CustomTabsManager proxyCustomTabsObserver(WebModule instance,
      SessionManager sessionManager) {
    return Preconditions.checkNotNull(instance.customTabsObserver(sessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
