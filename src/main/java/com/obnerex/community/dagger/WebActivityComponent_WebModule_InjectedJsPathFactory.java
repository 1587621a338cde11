/*
 * Supplies a java.io.File from WebModule.injectedJsPath, with no other dependencies, whenever
 * Dagger needs that File.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.dagger.WebActivityComponent.WebModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class WebActivityComponent_WebModule_InjectedJsPathFactory implements Factory<File> {
  private final WebModule module;

  public WebActivityComponent_WebModule_InjectedJsPathFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    // The module method runs again on every call, since nothing is cached here. A null File throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.injectedJsPath(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_InjectedJsPathFactory create(WebModule module) {
    return new WebActivityComponent_WebModule_InjectedJsPathFactory(module);
  }

  /**
   * Gives the same result for a caller that already holds the module.
   */
  public static File proxyInjectedJsPath(WebModule instance) {
    return Preconditions.checkNotNull(instance.injectedJsPath(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
