package com.obnerex.community.dagger;

import com.obnerex.community.feedback.AppCenterLogUploader;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a FeedbackManager through the nested module, drawing five dependencies from providers:
 * facade, user manager, logger, AppCenterLogUploader and LocalLogConsumer. All five are resolved
 * eagerly on every get, in that order, and passed to feedbackManager. A null result throws a
 * NullPointerException. The uploader it receives comes from its own provider, which itself takes a
 * LocalLogConsumer.
 */
public final class CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory implements Factory<FeedbackManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Supplies the AppCenterLogUploader for the feedback manager. Whether this uploader shares the
   * LocalLogConsumer passed alongside it depends on how both providers are scoped.
   */
  private final Provider<AppCenterLogUploader> logUploaderProvider;

  private final Provider<LocalLogConsumer> localLogConsumerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider, Provider<UserManager> userManagerProvider,
      Provider<Logger> loggerProvider, Provider<AppCenterLogUploader> logUploaderProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
    this.userManagerProvider = userManagerProvider;
    this.loggerProvider = loggerProvider;
    this.logUploaderProvider = logUploaderProvider;
    this.localLogConsumerProvider = localLogConsumerProvider;
  }

  @Override
  public FeedbackManager get() {
    // Unlike the dev action factory, nothing here is wrapped in a Lazy. Building a FeedbackManager
    // therefore also builds or fetches the uploader and the log consumer right away. If any
    // provider throws, feedbackManager is never called.
    return Preconditions.checkNotNull(module.feedbackManager(facadeProvider.get(), userManagerProvider.get(), loggerProvider.get(), logUploaderProvider.get(), localLogConsumerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider, Provider<UserManager> userManagerProvider,
      Provider<Logger> loggerProvider, Provider<AppCenterLogUploader> logUploaderProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory(module, facadeProvider, userManagerProvider, loggerProvider, logUploaderProvider, localLogConsumerProvider);
  }

  /**
   * Accepts five already-resolved dependencies and calls the module directly, with the same rule
   * that rejects null results.
   */
  public static FeedbackManager proxyFeedbackManager(
      CommunityLibraryComponent.CommunityLibraryModule instance, AndroidFacade3 facade,
      UserManager userManager, Logger logger, AppCenterLogUploader appCenterLogUploader,
      LocalLogConsumer localLogConsumer) {
    return Preconditions.checkNotNull(instance.feedbackManager(facade, userManager, logger, appCenterLogUploader, localLogConsumer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
