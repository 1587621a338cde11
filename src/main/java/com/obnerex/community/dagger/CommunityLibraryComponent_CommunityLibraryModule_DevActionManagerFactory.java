/*
 * Assembles a DevActionManager through the nested module, mixing inputs that are resolved eagerly
 * with inputs that are deferred. The facade, MarketingCloudManager and FeedbackManager are fetched
 * on every get. LoginServerManager, UserManager and PlaygroundManager are each wrapped in a dagger
 * Lazy, so their providers run only if the DevActionManager asks for them. The module's result
 * must be non-null, or a NullPointerException is thrown.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.app.MarketingCloudManager;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sdk.DevActionManager;
import com.obnerex.community.sdk.UserManager;
import com.salesforce.androidsdk.config.LoginServerManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory implements Factory<DevActionManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<AndroidFacade3> facadeProvider;

  /**
   * This provider and the next two are never called directly by the factory. They reach the module
   * only as Lazy wrappers, which defers creating those objects.
   */
  private final Provider<LoginServerManager> loginServerManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  private final Provider<MarketingCloudManager> marketingCloudManagerProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider,
      Provider<LoginServerManager> loginServerManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<MarketingCloudManager> marketingCloudManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
    this.loginServerManagerProvider = loginServerManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
    this.marketingCloudManagerProvider = marketingCloudManagerProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
  }

  @Override
  public DevActionManager get() {
    // DoubleCheck.lazy builds a new Lazy on every get call. Each Lazy calls its provider at most
    // once, on its first get, and then returns the cached value. For example, if the
    // DevActionManager never reads the playground Lazy, the PlaygroundManager provider never runs.
    // If it reads the Lazy three times, the provider runs once. The facade, marketing and feedback
    // providers run right away, in argument order.
    return Preconditions.checkNotNull(module.devActionManager(facadeProvider.get(), DoubleCheck.lazy(loginServerManagerProvider), DoubleCheck.lazy(userManagerProvider), DoubleCheck.lazy(playgroundManagerProvider), marketingCloudManagerProvider.get(), feedbackManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider,
      Provider<LoginServerManager> loginServerManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<MarketingCloudManager> marketingCloudManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory(module, facadeProvider, loginServerManagerProvider, userManagerProvider, playgroundManagerProvider, marketingCloudManagerProvider, feedbackManagerProvider);
  }

  /**
   * Callers pass their own Lazy wrappers here, so when and how often those dependencies get
   * resolved is up to the caller. Null results are still rejected.
   */
  public static DevActionManager proxyDevActionManager(
      CommunityLibraryComponent.CommunityLibraryModule instance, AndroidFacade3 facade,
      Lazy<LoginServerManager> loginServerManager, Lazy<UserManager> userManager,
      Lazy<PlaygroundManager> playgroundManager, MarketingCloudManager marketingCloudManager,
      FeedbackManager feedbackManager) {
    return Preconditions.checkNotNull(instance.devActionManager(facade, loginServerManager, userManager, playgroundManager, marketingCloudManager, feedbackManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
