/*
 * Lets Dagger obtain an ActionDispatcher from WebModule.actionDispatcher. That method needs no
 * other dependencies, so the factory holds only the module.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.bridge.ActionDispatcher;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebActivityComponent_WebModule_ActionDispatcherFactory implements Factory<ActionDispatcher> {
  private final WebModule module;

  public WebActivityComponent_WebModule_ActionDispatcherFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public ActionDispatcher get() {
    // Each call invokes the module method again. If it returns null, checkNotNull throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.actionDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ActionDispatcherFactory create(WebModule module) {
    return new WebActivityComponent_WebModule_ActionDispatcherFactory(module);
  }

  /**
   * Applies the same check as get(), for a caller that already has the module instance.
   */
  public static ActionDispatcher proxyActionDispatcher(WebModule instance) {
    return Preconditions.checkNotNull(instance.actionDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
