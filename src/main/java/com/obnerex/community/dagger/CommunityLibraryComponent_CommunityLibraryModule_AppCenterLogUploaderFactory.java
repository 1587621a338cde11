/*
 * Produces an AppCenterLogUploader from the nested CommunityLibraryModule. It draws a Logger, an
 * AndroidFacade3 and a LocalLogConsumer from their providers and hands them to the module's
 * appCenterLogUploader method. The result passes through Preconditions.checkNotNull, so a null
 * becomes a NullPointerException instead of an empty dependency. The same upload component is also
 * one of the inputs of the FeedbackManager factory below.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.feedback.AppCenterLogUploader;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.interfaces.Logger;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory implements Factory<AppCenterLogUploader> {
  /**
   * This is the nested module belonging to CommunityLibraryComponent. It is shared with the other
   * CommunityLibraryComponent factories only if the same instance is passed to each create call.
   */
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<LocalLogConsumer> localLogConsumerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<Logger> loggerProvider,
      Provider<AndroidFacade3> facadeProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.facadeProvider = facadeProvider;
    this.localLogConsumerProvider = localLogConsumerProvider;
  }

  @Override
  public AppCenterLogUploader get() {
    // The three providers are asked in argument order (logger, facade, then local log consumer) on
    // each call. A failure in an earlier one means the later ones are never asked.
    return Preconditions.checkNotNull(module.appCenterLogUploader(loggerProvider.get(), facadeProvider.get(), localLogConsumerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module, Provider<Logger> loggerProvider,
      Provider<AndroidFacade3> facadeProvider,
      Provider<LocalLogConsumer> localLogConsumerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory(module, loggerProvider, facadeProvider, localLogConsumerProvider);
  }

  /**
   * Given ready-made logger, facade and log consumer values, it calls the module directly and
   * keeps the same rule against null.
   */
  public static AppCenterLogUploader proxyAppCenterLogUploader(
      CommunityLibraryComponent.CommunityLibraryModule instance, Logger logger,
      AndroidFacade3 facade, LocalLogConsumer localLogConsumer) {
    return Preconditions.checkNotNull(instance.appCenterLogUploader(logger, facade, localLogConsumer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
