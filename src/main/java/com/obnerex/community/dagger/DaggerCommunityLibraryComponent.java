/*
 * Builds and holds the object graph for the community library. initialize wires a Dagger provider
 * for each service, and each one is wrapped in DoubleCheck, so an object is created on its first
 * get() and then reused for the life of this component. The public getters hand out those cached
 * objects. The inject methods write several of them into presenters and activities the caller
 * already created. The SDK manager and the logger depend on each other through other services, so
 * both start as DelegateFactory placeholders that later factories receive, and those placeholders
 * are pointed at the real providers once they exist.
 */
package com.obnerex.community.dagger;

import android.app.Application;

import com.obnerex.community.activity.PlaygroundSelectorActivity;
import com.obnerex.community.activity.PlaygroundSelectorActivity_MembersInjector;
import com.obnerex.community.activity.SandboxSwitcherActivity;
import com.obnerex.community.activity.SandboxSwitcherActivity_MembersInjector;
import com.obnerex.community.ailtn.AndroidTime;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.app.CommunitiesAppPresenter;
import com.obnerex.community.app.CommunitiesAppPresenter_MembersInjector;
import com.obnerex.community.app.MarketingCloudManager;
import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.drawer.DrawerManager;
import com.obnerex.community.feedback.AppCenterLogUploader;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.DevActionManager;
import com.obnerex.community.sdk.UserManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.supercharger.WebviewSuperCharger_Factory;
import com.obnerex.community.webview.WebkitManager;
import com.salesforce.androidsdk.config.BootConfig;
import com.salesforce.androidsdk.config.LoginServerManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Single instances hold per component, not per process: each build() call makes a new component
 * with fresh DoubleCheck providers, so two components never share the services they create.
 */
public final class DaggerCommunityLibraryComponent implements CommunityLibraryComponent {
  private Provider<Application> providesApplicationProvider;

  private Provider<BoxStore> getBoxstoreProvider;

  private Provider<WebviewSuperCharger> webviewSuperChargerProvider;

  /**
   * Holds a DelegateFactory until initialize attaches the real logger provider, then holds the
   * cached provider itself.
   */
  private Provider<Logger> getLoggerProvider;

  private Provider<AndroidFacade3> getFacadeProvider;

  private Provider<NetworkConnectivity> networkConnectivityProvider;

  private Provider<WebkitManager> webkitManagerProvider;

  private Provider<AndroidTime> androidTimeProvider;

  private Provider<SessionManager> sessionManagerProvider;

  private Provider<Biometrics> biometricsProvider;

  private Provider<UserManager> userManagerProvider;

  private Provider<LoginServerManager> loginServerManagerProvider;

  private Provider<DrawerManager> drawerManagerProvider;

  /**
   * Like the logger field, this starts as a DelegateFactory placeholder and is later replaced by
   * the real cached provider.
   */
  private Provider<CommunitySDKManager> getCommunitySDKManagerProvider;

  private Provider<BootConfig> bootConfigProvider;

  private Provider<PlaygroundManager> playgroundManagerProvider;

  private Provider<LocalLogConsumer> localLogConsumerProvider;

  private Provider<AppCenterLogUploader> appCenterLogUploaderProvider;

  private Provider<FeedbackManager> feedbackManagerProvider;

  private Provider<MarketingCloudManager> marketingCloudManagerProvider;

  private Provider<DevActionManager> devActionManagerProvider;

  /**
   * Every provider field is assigned before build() returns, so no getter or inject method can see
   * a null field.
   */
  private DaggerCommunityLibraryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory captures the provider objects it is given when it is created,
   * so every dependency's field must already be set, or hold a placeholder, before the line that
   * passes it on. No service is constructed in this method; factories and DoubleCheck only record
   * their inputs until something calls get().
   */
  private void initialize(final Builder builder) {
    this.providesApplicationProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_ApplicationFactory.create(
                builder.communityLibraryModule));

    this.getBoxstoreProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory.create(
                builder.communityLibraryModule));

    this.getFacadeProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_FacadeFactory.create(
                builder.communityLibraryModule));

    // The SDK manager takes part in a dependency cycle; its real provider is set further down.
    this.getCommunitySDKManagerProvider = new DelegateFactory<>();

    // Receives the SDK manager placeholder, not the real provider. That placeholder has nothing to
    // forward to until its delegate is set further down, which is harmless because initialize
    // never calls get().
    this.loginServerManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_LoginServerManagerFactory.create(
                builder.communityLibraryModule, getCommunitySDKManagerProvider));

    this.userManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_UserManagerFactory.create(
                builder.communityLibraryModule, getCommunitySDKManagerProvider));

    this.bootConfigProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory.create(
                builder.communityLibraryModule, getCommunitySDKManagerProvider));

    // Takes bootConfigProvider, so the boot config must be assigned above this line.
    this.playgroundManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory.create(
                builder.communityLibraryModule,
                getBoxstoreProvider,
                getFacadeProvider,
                bootConfigProvider,
                getCommunitySDKManagerProvider));

    this.marketingCloudManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory
                .create(
                    builder.communityLibraryModule,
                    getFacadeProvider,
                    getCommunitySDKManagerProvider));

    // The logger also takes part in the cycle; its real provider is set further down.
    this.getLoggerProvider = new DelegateFactory<>();

    // Assigned before the uploader and the feedback manager because both factories take this
    // provider.
    this.localLogConsumerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory.create(
                builder.communityLibraryModule, getFacadeProvider, playgroundManagerProvider));

    // Gets the logger placeholder. Through it, the uploader later reaches the same cached logger
    // that getLogger() returns.
    this.appCenterLogUploaderProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory.create(
                builder.communityLibraryModule,
                getLoggerProvider,
                getFacadeProvider,
                localLogConsumerProvider));

    this.feedbackManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory.create(
                builder.communityLibraryModule,
                getFacadeProvider,
                userManagerProvider,
                getLoggerProvider,
                appCenterLogUploaderProvider,
                localLogConsumerProvider));

    // Closes the first cycle. This manager takes the login server, user and playground managers,
    // each of which takes the SDK manager, while the SDK manager factory below takes this
    // provider.
    this.devActionManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory.create(
                builder.communityLibraryModule,
                getFacadeProvider,
                loginServerManagerProvider,
                userManagerProvider,
                playgroundManagerProvider,
                marketingCloudManagerProvider,
                feedbackManagerProvider));

    // Must be assigned before the SDK manager provider is attached, because that factory captures
    // this field's value when it is created.
    this.drawerManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory.create(
                builder.communityLibraryModule));

    ((DelegateFactory<CommunitySDKManager>) getCommunitySDKManagerProvider)
        .setDelegatedProvider(
            this.getCommunitySDKManagerProvider =
                DoubleCheck.provider(
                    CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory.create(
                        builder.communityLibraryModule,
                        devActionManagerProvider,
                        getFacadeProvider,
                        userManagerProvider,
                        drawerManagerProvider,
                        getLoggerProvider)));

    ((DelegateFactory<Logger>) getLoggerProvider)
        .setDelegatedProvider(
            this.getLoggerProvider =
                DoubleCheck.provider(
                    LoggingModule_LoggerFactory.create(
                        builder.loggingModule, getCommunitySDKManagerProvider)));

    // From here on, both cycle fields hold the real cached providers. In each setDelegatedProvider
    // statement above, Java evaluates the cast field (still the placeholder) before the argument
    // reassigns that field, so the placeholder is pointed at the new provider and the field at the
    // provider itself. Providers created below, and all getters, skip the placeholder; the
    // factories created earlier keep it and still reach the same cached object through it.
    this.webviewSuperChargerProvider =
        DoubleCheck.provider(
            WebviewSuperCharger_Factory.create(
                providesApplicationProvider,
                getLoggerProvider,
                getBoxstoreProvider,
                getCommunitySDKManagerProvider));

    this.networkConnectivityProvider =
        DoubleCheck.provider(StatusModule_NetworkConnectivityFactory.create(builder.statusModule));

    this.webkitManagerProvider =
        DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory.create(
                builder.communityLibraryModule));

    this.androidTimeProvider =
        DoubleCheck.provider(AiltnModule_AndroidTimeFactory.create(builder.ailtnModule));

    // Shares the single box store with the playground manager and the super charger;
    // androidTimeProvider has to be set first.
    this.sessionManagerProvider =
        DoubleCheck.provider(
            AiltnModule_SessionManagerFactory.create(
                builder.ailtnModule, getBoxstoreProvider, androidTimeProvider));

    // Created last, so it receives the real logger and SDK manager providers rather than the
    // placeholders.
    this.biometricsProvider =
        DoubleCheck.provider(
            BiometricsModule_BiometricsFactory.create(
                builder.biometricsModule,
                getLoggerProvider,
                getCommunitySDKManagerProvider,
                userManagerProvider));
  }

  /**
   * Each getter calls get() on a cached provider, so repeated calls return the same object. The
   * first call builds that object along with any of its dependencies not yet built.
   */
  @Override
  public Application getApplication() {
    return providesApplicationProvider.get();
  }

  @Override
  public BoxStore getBoxStore() {
    return getBoxstoreProvider.get();
  }

  @Override
  public WebviewSuperCharger getWebviewSuperCharger() {
    return webviewSuperChargerProvider.get();
  }

  @Override
  public Logger getLogger() {
    return getLoggerProvider.get();
  }

  @Override
  public FeedbackManager getFeedbackManager() {
    return feedbackManagerProvider.get();
  }

  @Override
  public DevActionManager getDevActionManager() {
    return devActionManagerProvider.get();
  }

  @Override
  public BootConfig getBootConfig() {
    return bootConfigProvider.get();
  }

  @Override
  public CommunitySDKManager getSdkManager() {
    return getCommunitySDKManagerProvider.get();
  }

  @Override
  public NetworkConnectivity getNetworkConnectivity() {
    return networkConnectivityProvider.get();
  }

  @Override
  public WebkitManager getWebkitManager() {
    return webkitManagerProvider.get();
  }

  @Override
  public SessionManager getSessionManager() {
    return sessionManagerProvider.get();
  }

  @Override
  public AndroidFacade3 getFacade() {
    return getFacadeProvider.get();
  }

  @Override
  public PlaygroundManager getPlaygroundManager() {
    return playgroundManagerProvider.get();
  }

  @Override
  public Biometrics getBiometrics() {
    return biometricsProvider.get();
  }

  @Override
  public UserManager getUserManager() {
    return userManagerProvider.get();
  }

  /**
   * These inject overloads fill fields of an instance the caller built, using the same cached
   * services the getters return.
   */
  @Override
  public void inject(CommunitiesAppPresenter cap) {
    injectCommunitiesAppPresenter(cap);
  }

  @Override
  public void inject(PlaygroundSelectorActivity psa) {
    injectPlaygroundSelectorActivity(psa);
  }

  @Override
  public void inject(SandboxSwitcherActivity ssa) {
    injectSandboxSwitcherActivity(ssa);
  }

  /**
   * The injector calls run get() in the order written, so the session manager is built first if no
   * one has asked for it yet. If building any service throws, the fields set before it stay set on
   * the instance.
   */
  private CommunitiesAppPresenter injectCommunitiesAppPresenter(CommunitiesAppPresenter instance) {
    CommunitiesAppPresenter_MembersInjector.injectSessionManager(
        instance, sessionManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectSuperCharger(
        instance, webviewSuperChargerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectBiometrics(
        instance, biometricsProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectDrawerManager(
        instance, drawerManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectNetworkConnectivity(
        instance, networkConnectivityProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectFeedbackManager(
        instance, feedbackManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectMarketingCloudManager(
        instance, marketingCloudManagerProvider.get());
    return instance;
  }

  private PlaygroundSelectorActivity injectPlaygroundSelectorActivity(
      PlaygroundSelectorActivity instance) {
    PlaygroundSelectorActivity_MembersInjector.injectPlaygroundManager(
        instance, playgroundManagerProvider.get());
    PlaygroundSelectorActivity_MembersInjector.injectUserManager(
        instance, userManagerProvider.get());
    PlaygroundSelectorActivity_MembersInjector.injectLoginServerManager(
        instance, loginServerManagerProvider.get());
    return instance;
  }

  /**
   * The facade injected here is the same cached instance that getFacade() returns and that most
   * managers were given.
   */
  private SandboxSwitcherActivity injectSandboxSwitcherActivity(SandboxSwitcherActivity instance) {
    SandboxSwitcherActivity_MembersInjector.injectLoginServerManager(
        instance, loginServerManagerProvider.get());
    SandboxSwitcherActivity_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    SandboxSwitcherActivity_MembersInjector.injectFacade(instance, getFacadeProvider.get());
    return instance;
  }

  /**
   * Collects the modules that supply instances; build() refuses to run unless all five are
   * present.
   */
  public static final class Builder {
    private CommunityLibraryComponent.CommunityLibraryModule communityLibraryModule;

    private LoggingModule loggingModule;

    private StatusModule statusModule;

    private AiltnModule ailtnModule;

    private BiometricsModule biometricsModule;

    private Builder() {}

    /**
     * Checks run in this order, so only the first missing module is named in the
     * IllegalStateException. For example, with nothing set, the message names the
     * CommunityLibraryModule class even though the other four are also missing.
     */
    public CommunityLibraryComponent build() {
      if (communityLibraryModule == null) {
        throw new IllegalStateException(
            CommunityLibraryComponent.CommunityLibraryModule.class.getCanonicalName()
                + " must be set");
      }
      if (loggingModule == null) {
        throw new IllegalStateException(LoggingModule.class.getCanonicalName() + " must be set");
      }
      if (statusModule == null) {
        throw new IllegalStateException(StatusModule.class.getCanonicalName() + " must be set");
      }
      if (ailtnModule == null) {
        throw new IllegalStateException(AiltnModule.class.getCanonicalName() + " must be set");
      }
      if (biometricsModule == null) {
        throw new IllegalStateException(
            BiometricsModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommunityLibraryComponent(this);
    }

    /**
     * Each setter rejects null through checkNotNull at call time, so a null is reported here
     * rather than as "must be set" in build(). Calling a setter twice keeps the last module.
     */
    public Builder communityLibraryModule(
        CommunityLibraryComponent.CommunityLibraryModule communityLibraryModule) {
      this.communityLibraryModule = Preconditions.checkNotNull(communityLibraryModule);
      return this;
    }

    public Builder ailtnModule(AiltnModule ailtnModule) {
      this.ailtnModule = Preconditions.checkNotNull(ailtnModule);
      return this;
    }

    public Builder statusModule(StatusModule statusModule) {
      this.statusModule = Preconditions.checkNotNull(statusModule);
      return this;
    }

    public Builder loggingModule(LoggingModule loggingModule) {
      this.loggingModule = Preconditions.checkNotNull(loggingModule);
      return this;
    }

    public Builder biometricsModule(BiometricsModule biometricsModule) {
      this.biometricsModule = Preconditions.checkNotNull(biometricsModule);
      return this;
    }
  }
}
