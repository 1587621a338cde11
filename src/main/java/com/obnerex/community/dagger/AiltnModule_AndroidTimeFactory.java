/*
 * Adapts the module's androidTime method to a Dagger Factory. Both get and the static proxy method
 * pass the module's result through Preconditions.checkNotNull, so a null return fails at once with
 * a NullPointerException carrying the shown message.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.AndroidTime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AiltnModule_AndroidTimeFactory implements Factory<AndroidTime> {
  private final AiltnModule module;

  public AiltnModule_AndroidTimeFactory(AiltnModule module) {
    this.module = module;
  }

  @Override
  public AndroidTime get() {
    return Preconditions.checkNotNull(module.androidTime(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AiltnModule_AndroidTimeFactory create(AiltnModule module) {
    return new AiltnModule_AndroidTimeFactory(module);
  }

  /**
   * Does the same call as get, but on a module instance the caller passes in, without building a
   * factory object.
   */
  public static AndroidTime proxyAndroidTime(AiltnModule instance) {
    return Preconditions.checkNotNull(instance.androidTime(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
