/*
 * Supplies LocalLogConsumer instances by asking the module's localLogConsumer method, with an
 * AndroidFacade3 and a PlaygroundManager taken from their providers on each request. The get
 * method resolves both dependencies and hands them to the static proxyLocalLogConsumer, which can
 * also be called directly with values already in hand. Nothing is cached here, so every get call
 * runs the module method again.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.playground.PlaygroundManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory implements Factory<LocalLogConsumer> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider,
      Provider<PlaygroundManager> playgroundManagerProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
  }

  @Override
  public LocalLogConsumer get() {
    // Arguments are evaluated left to right, so the facade provider is asked before the playground
    // manager provider, and an exception from either stops the module method from being called.
    return proxyLocalLogConsumer(module, facadeProvider.get(), playgroundManagerProvider.get());
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider,
      Provider<PlaygroundManager> playgroundManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory(module, facadeProvider, playgroundManagerProvider);
  }

  public static LocalLogConsumer proxyLocalLogConsumer(
      CommunityLibraryComponent.CommunityLibraryModule instance, AndroidFacade3 facade,
      PlaygroundManager playgroundManager) {
    return Preconditions.checkNotNull(instance.localLogConsumer(facade, playgroundManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
