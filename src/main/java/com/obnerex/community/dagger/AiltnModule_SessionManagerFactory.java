/*
 * Adapts the module's sessionManager method to a Dagger Factory, so the graph can build a
 * SessionManager from an ObjectBox BoxStore and an AndroidTime. get resolves the BoxStore provider
 * first and the AndroidTime provider second, passes both to the module and turns a null result
 * into a NullPointerException with the shown message.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.AndroidTime;
import com.obnerex.community.ailtn.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class AiltnModule_SessionManagerFactory implements Factory<SessionManager> {
  private final AiltnModule module;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<AndroidTime> androidTimeProvider;

  public AiltnModule_SessionManagerFactory(AiltnModule module, Provider<BoxStore> boxStoreProvider,
      Provider<AndroidTime> androidTimeProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
    this.androidTimeProvider = androidTimeProvider;
  }

  @Override
  public SessionManager get() {
    // Each call asks both providers again. Reusing one BoxStore across calls therefore depends on
    // how the BoxStore provider is scoped, not on this factory.
    return Preconditions.checkNotNull(module.sessionManager(boxStoreProvider.get(), androidTimeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AiltnModule_SessionManagerFactory create(AiltnModule module,
      Provider<BoxStore> boxStoreProvider, Provider<AndroidTime> androidTimeProvider) {
    return new AiltnModule_SessionManagerFactory(module, boxStoreProvider, androidTimeProvider);
  }

  /**
   * Takes a BoxStore and an AndroidTime that are already resolved, and applies the same non-null
   * rule as get.
   */
  public static SessionManager proxySessionManager(AiltnModule instance, BoxStore boxStore,
      AndroidTime androidTime) {
    return Preconditions.checkNotNull(instance.sessionManager(boxStore, androidTime), "Cannot return null from a non-@Nullable @Provides method");
  }
}
