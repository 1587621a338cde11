/*
 * Dagger members injector for CommunitiesWebviewActivity: it keeps seventeen providers, and
 * injectMembers copies a value from them into eighteen activity fields. Fourteen fields receive an
 * instance fetched immediately with Provider.get(). The web view engine, web view, chrome client
 * and contacts fetcher fields instead receive a Lazy from DoubleCheck.lazy, so those objects are
 * created only when the activity first calls get() on them. The access fault manager provider
 * supplies two fields, and each static inject method writes exactly one field and can be called on
 * its own.
 */
package com.obnerex.community.activity;

import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.contacts.ContactsFetcher;
import com.obnerex.community.faultcheck.AccessFaultManager;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sdk.UserManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.webview.CommunityWebChromeClient;
import com.obnerex.community.webview.CommunityWebView;
import com.obnerex.community.webview.CommunityWebViewEngine;
import com.obnerex.community.webview.WebkitManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CommunitiesWebviewActivity_MembersInjector implements MembersInjector<CommunitiesWebviewActivity> {
  /**
   * Providers are stored rather than instances, so every injectMembers call queries them again;
   * whether that yields a new object or a shared one depends on the binding's scope, not on this
   * class.
   */
  private final Provider<Logger> loggerProvider;

  /**
   * This provider and the two below are read only through DoubleCheck.lazy in injectMembers, never
   * through a direct get().
   */
  private final Provider<CommunityWebViewEngine> communityWebViewEngineProvider;

  private final Provider<CommunityWebView> communityWebViewProvider;

  private final Provider<CommunityWebChromeClient> communityWebChromeClientProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<WebkitManager> webkitManagerProvider;

  private final Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WebviewSuperCharger> superChargerProvider;

  private final Provider<Biometrics> biometricsProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  /**
   * CustomTabsManager lives in this package, which is why it needs no import.
   */
  private final Provider<CustomTabsManager> customTabsManagerProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  /**
   * This provider is read twice per injection, once for faultManager and once for
   * accessFaultManager.
   */
  private final Provider<AccessFaultManager> accessFaultManagerProvider;

  private final Provider<ContactsFetcher> contactsFetcherProvider;

  private final Provider<UserManager> userManagerProvider;

  public CommunitiesWebviewActivity_MembersInjector(
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewEngine> communityWebViewEngineProvider,
      Provider<CommunityWebView> communityWebViewProvider,
      Provider<CommunityWebChromeClient> communityWebChromeClientProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<WebkitManager> webkitManagerProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<AndroidFacade3> facadeProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<CustomTabsManager> customTabsManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<AccessFaultManager> accessFaultManagerProvider,
      Provider<ContactsFetcher> contactsFetcherProvider,
      Provider<UserManager> userManagerProvider) {
    // Each parameter has a distinct generic Provider type, so passing arguments in the wrong order
    // fails to compile instead of silently crossing fields.
    this.loggerProvider = loggerProvider;
    this.communityWebViewEngineProvider = communityWebViewEngineProvider;
    this.communityWebViewProvider = communityWebViewProvider;
    this.communityWebChromeClientProvider = communityWebChromeClientProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.webkitManagerProvider = webkitManagerProvider;
    this.ailtnJsInterfaceProvider = ailtnJsInterfaceProvider;
    this.facadeProvider = facadeProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.superChargerProvider = superChargerProvider;
    this.biometricsProvider = biometricsProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
    this.customTabsManagerProvider = customTabsManagerProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
    this.accessFaultManagerProvider = accessFaultManagerProvider;
    this.contactsFetcherProvider = contactsFetcherProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<CommunitiesWebviewActivity> create(
      Provider<Logger> loggerProvider,
      Provider<CommunityWebViewEngine> communityWebViewEngineProvider,
      Provider<CommunityWebView> communityWebViewProvider,
      Provider<CommunityWebChromeClient> communityWebChromeClientProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<WebkitManager> webkitManagerProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<AndroidFacade3> facadeProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<CustomTabsManager> customTabsManagerProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<AccessFaultManager> accessFaultManagerProvider,
      Provider<ContactsFetcher> contactsFetcherProvider,
      Provider<UserManager> userManagerProvider) {
    // Forwards the arguments in constructor order and adds nothing beyond calling the constructor.
    return new CommunitiesWebviewActivity_MembersInjector(loggerProvider, communityWebViewEngineProvider, communityWebViewProvider, communityWebChromeClientProvider, networkConnectivityProvider, webkitManagerProvider, ailtnJsInterfaceProvider, facadeProvider, sessionManagerProvider, superChargerProvider, biometricsProvider, playgroundManagerProvider, customTabsManagerProvider, feedbackManagerProvider, accessFaultManagerProvider, contactsFetcherProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(CommunitiesWebviewActivity instance) {
    // Eager fields are resolved in the order written here; if any provider's get() throws, every
    // field after it stays unset and the exception reaches the caller.
    injectLogger(instance, loggerProvider.get());
    // DoubleCheck.lazy wraps the provider so that its get() runs only on the first Lazy.get(). The
    // result is cached with double-checked locking, so later calls on the same Lazy return the
    // same object even when the binding is unscoped.
    injectLazyCommunityWebViewEngine(instance, DoubleCheck.lazy(communityWebViewEngineProvider));
    injectLazyCommunityWebView(instance, DoubleCheck.lazy(communityWebViewProvider));
    injectLazyCommunityWebChromeClient(instance, DoubleCheck.lazy(communityWebChromeClientProvider));
    injectNetworkConnectivity(instance, networkConnectivityProvider.get());
    injectWebkitManager(instance, webkitManagerProvider.get());
    injectAiltnJsInterface(instance, ailtnJsInterfaceProvider.get());
    injectFacade(instance, facadeProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectSuperCharger(instance, superChargerProvider.get());
    injectBiometrics(instance, biometricsProvider.get());
    injectPlaygroundManager(instance, playgroundManagerProvider.get());
    injectCustomTabsManager(instance, customTabsManagerProvider.get());
    injectFeedbackManager(instance, feedbackManagerProvider.get());
    // These are two separate get() calls: with an unscoped binding, faultManager and
    // accessFaultManager end up holding different instances; with a scoped binding, they hold the
    // same one.
    injectFaultManager(instance, accessFaultManagerProvider.get());
    injectAccessFaultManager(instance, accessFaultManagerProvider.get());
    // The contacts fetcher is deferred in the same way as the web view objects, so nothing is
    // built for it during injection.
    injectLazyContactsFetcher(instance, DoubleCheck.lazy(contactsFetcherProvider));
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Each static setter assigns one field directly with no null check, so a null argument leaves
   * the field null. The target field must be visible from this package.
   */
  public static void injectLogger(CommunitiesWebviewActivity instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectLazyCommunityWebViewEngine(CommunitiesWebviewActivity instance,
      Lazy<CommunityWebViewEngine> lazyCommunityWebViewEngine) {
    instance.lazyCommunityWebViewEngine = lazyCommunityWebViewEngine;
  }

  public static void injectLazyCommunityWebView(CommunitiesWebviewActivity instance,
      Lazy<CommunityWebView> lazyCommunityWebView) {
    instance.lazyCommunityWebView = lazyCommunityWebView;
  }

  public static void injectLazyCommunityWebChromeClient(CommunitiesWebviewActivity instance,
      Lazy<CommunityWebChromeClient> lazyCommunityWebChromeClient) {
    instance.lazyCommunityWebChromeClient = lazyCommunityWebChromeClient;
  }

  public static void injectNetworkConnectivity(CommunitiesWebviewActivity instance,
      NetworkConnectivity networkConnectivity) {
    instance.networkConnectivity = networkConnectivity;
  }

  public static void injectWebkitManager(CommunitiesWebviewActivity instance,
      WebkitManager webkitManager) {
    instance.webkitManager = webkitManager;
  }

  public static void injectAiltnJsInterface(CommunitiesWebviewActivity instance,
      AiltnJsInterface ailtnJsInterface) {
    instance.ailtnJsInterface = ailtnJsInterface;
  }

  public static void injectFacade(CommunitiesWebviewActivity instance, AndroidFacade3 facade) {
    instance.facade = facade;
  }

  public static void injectSessionManager(CommunitiesWebviewActivity instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSuperCharger(CommunitiesWebviewActivity instance,
      WebviewSuperCharger superCharger) {
    instance.superCharger = superCharger;
  }

  public static void injectBiometrics(CommunitiesWebviewActivity instance, Biometrics biometrics) {
    instance.biometrics = biometrics;
  }

  public static void injectPlaygroundManager(CommunitiesWebviewActivity instance,
      PlaygroundManager playgroundManager) {
    instance.playgroundManager = playgroundManager;
  }

  public static void injectCustomTabsManager(CommunitiesWebviewActivity instance,
      CustomTabsManager customTabsManager) {
    instance.customTabsManager = customTabsManager;
  }

  public static void injectFeedbackManager(CommunitiesWebviewActivity instance,
      FeedbackManager feedbackManager) {
    instance.feedbackManager = feedbackManager;
  }

  /**
   * Writes faultManager; injectAccessFaultManager below writes a second field of the same
   * AccessFaultManager type.
   */
  public static void injectFaultManager(CommunitiesWebviewActivity instance,
      AccessFaultManager faultManager) {
    instance.faultManager = faultManager;
  }

  public static void injectAccessFaultManager(CommunitiesWebviewActivity instance,
      AccessFaultManager accessFaultManager) {
    instance.accessFaultManager = accessFaultManager;
  }

  public static void injectLazyContactsFetcher(CommunitiesWebviewActivity instance,
      Lazy<ContactsFetcher> lazyContactsFetcher) {
    instance.lazyContactsFetcher = lazyContactsFetcher;
  }

  public static void injectUserManager(CommunitiesWebviewActivity instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }
}
