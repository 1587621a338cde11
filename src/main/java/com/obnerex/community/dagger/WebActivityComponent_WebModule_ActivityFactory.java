/*
 * Provides the CommunitiesWebviewActivity that a WebModule holds. Both get and the static
 * proxyActivity call WebModule.activity, and both fail with a NullPointerException carrying the
 * given message when it returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the CommunitiesWebviewActivity held by WebModule.activity, which takes no dependencies.
 */
public final class WebActivityComponent_WebModule_ActivityFactory implements Factory<CommunitiesWebviewActivity> {
  /**
   * The module is kept as given, and each get asks it again rather than caching the activity.
   */
  private final WebModule module;

  public WebActivityComponent_WebModule_ActivityFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public CommunitiesWebviewActivity get() {
    return Preconditions.checkNotNull(module.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ActivityFactory create(WebModule module) {
    return new WebActivityComponent_WebModule_ActivityFactory(module);
  }

  public static CommunitiesWebviewActivity proxyActivity(WebModule instance) {
    return Preconditions.checkNotNull(instance.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
