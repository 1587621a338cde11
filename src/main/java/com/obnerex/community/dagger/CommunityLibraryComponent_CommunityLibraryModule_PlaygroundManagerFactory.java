/*
 * Supplies PlaygroundManager instances built by the module's playgroundManager method from four
 * dependencies: a BoxStore, an AndroidFacade3, a BootConfig and a CommunitySDKManager. Each get
 * call resolves all four from their providers and forwards them through the static
 * proxyPlaygroundManager, which rejects a null result. Because this manager needs the SDK manager,
 * and LocalLogConsumer is made from a PlaygroundManager, asking for either of them pulls in a
 * CommunitySDKManager first.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.salesforce.androidsdk.config.BootConfig;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory implements Factory<PlaygroundManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<BootConfig> bootConfigProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<BoxStore> boxStoreProvider, Provider<AndroidFacade3> facadeProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
    this.facadeProvider = facadeProvider;
    this.bootConfigProvider = bootConfigProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public PlaygroundManager get() {
    // The four providers are asked in the order boxStore, facade, bootConfig, sdkManager; a
    // failure in any one of them leaves the later providers and the module method uncalled.
    return proxyPlaygroundManager(module, boxStoreProvider.get(), facadeProvider.get(), bootConfigProvider.get(), sdkManagerProvider.get());
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<BoxStore> boxStoreProvider, Provider<AndroidFacade3> facadeProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory(module, boxStoreProvider, facadeProvider, bootConfigProvider, sdkManagerProvider);
  }

  public static PlaygroundManager proxyPlaygroundManager(
      CommunityLibraryComponent.CommunityLibraryModule instance, BoxStore boxStore,
      AndroidFacade3 facade, BootConfig bootConfig, CommunitySDKManager sdkManager) {
    // A null return from playgroundManager is turned into a NullPointerException with this message
    // rather than being passed on to whatever depends on the playground manager.
    return Preconditions.checkNotNull(instance.playgroundManager(boxStore, facade, bootConfig, sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
