/*
 * Injects seven collaborators into a CommunitiesAppPresenter for Dagger: session handling, the web
 * view supercharger, biometrics, the drawer, network connectivity, feedback and the
 * MarketingCloudManager. The constructor and create only store one Provider per dependency.
 * injectMembers later takes a value from each and passes it to a static inject method that assigns
 * the presenter's field directly. The presenter's fields therefore have to be non-private and
 * non-final, reachable from the com.obnerex.community.app package.
 */
package com.obnerex.community.app;

import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.drawer.DrawerManager;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunitiesAppPresenter_MembersInjector implements MembersInjector<CommunitiesAppPresenter> {
  /**
   * Providers are held instead of values, so each injection asks its provider anew and gets
   * whatever the binding returns at that moment.
   */
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WebviewSuperCharger> superChargerProvider;

  private final Provider<Biometrics> biometricsProvider;

  private final Provider<DrawerManager> drawerManagerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<FeedbackManager> feedbackManagerProvider;

  private final Provider<MarketingCloudManager> marketingCloudManagerProvider;

  /**
   * Every parameter has a distinct type, so passing providers in the wrong order fails to compile
   * instead of mixing up fields.
   */
  public CommunitiesAppPresenter_MembersInjector(Provider<SessionManager> sessionManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider,
      Provider<DrawerManager> drawerManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<MarketingCloudManager> marketingCloudManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.superChargerProvider = superChargerProvider;
    this.biometricsProvider = biometricsProvider;
    this.drawerManagerProvider = drawerManagerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.feedbackManagerProvider = feedbackManagerProvider;
    this.marketingCloudManagerProvider = marketingCloudManagerProvider;
  }

  @Override
  public void injectMembers(CommunitiesAppPresenter instance) {
    // Values are resolved and assigned one at a time in this order, sessionManager first and
    // marketingCloudManager last. If a provider's get() throws, fields before it are already set
    // and the rest are left as they were, so the presenter may end up partly injected.
    injectSessionManager(instance, sessionManagerProvider.get());
    injectSuperCharger(instance, superChargerProvider.get());
    injectBiometrics(instance, biometricsProvider.get());
    injectDrawerManager(instance, drawerManagerProvider.get());
    injectNetworkConnectivity(instance, networkConnectivityProvider.get());
    injectFeedbackManager(instance, feedbackManagerProvider.get());
    injectMarketingCloudManager(instance, marketingCloudManagerProvider.get());
  }

  /**
   * Same as calling the constructor, but returned as MembersInjector so callers depend only on the
   * interface.
   */
  public static MembersInjector<CommunitiesAppPresenter> create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<Biometrics> biometricsProvider, Provider<DrawerManager> drawerManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<FeedbackManager> feedbackManagerProvider,
      Provider<MarketingCloudManager> marketingCloudManagerProvider) {
    return new CommunitiesAppPresenter_MembersInjector(sessionManagerProvider, superChargerProvider, biometricsProvider, drawerManagerProvider, networkConnectivityProvider, feedbackManagerProvider, marketingCloudManagerProvider);}

  public static void injectSessionManager(CommunitiesAppPresenter instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSuperCharger(CommunitiesAppPresenter instance,
      WebviewSuperCharger superCharger) {
    instance.superCharger = superCharger;
  }

  public static void injectBiometrics(CommunitiesAppPresenter instance,
      Biometrics biometrics) {
    instance.biometrics = biometrics;
  }

  public static void injectDrawerManager(CommunitiesAppPresenter instance,
      DrawerManager drawerManager) {
    instance.drawerManager = drawerManager;
  }

  public static void injectNetworkConnectivity(CommunitiesAppPresenter instance,
      NetworkConnectivity networkConnectivity) {
    instance.networkConnectivity = networkConnectivity;
  }

  public static void injectFeedbackManager(CommunitiesAppPresenter instance,
      FeedbackManager feedbackManager) {
    instance.feedbackManager = feedbackManager;
  }

  /**
   * Each static inject method can be called on its own, for example to set just this one field
   * with an object built by hand, without going through any provider.
   */
  public static void injectMarketingCloudManager(CommunitiesAppPresenter instance,
      MarketingCloudManager marketingCloudManager) {
    instance.marketingCloudManager = marketingCloudManager;
  }
}
