/*
 * Assembles the objects one web activity needs, taking activity-level pieces from a WebModule and
 * shared library services from a CommunityLibraryComponent. initialize runs once, from the private
 * constructor, and wires every provider before any of them is asked for a value. DelegateFactory
 * placeholders break the cycles among the web view, its client, the engine and the JS interface
 * manager. Most providers are wrapped in DoubleCheck, so one component instance hands out a single
 * object of each such type. Callers get a component through Builder, then call inject on the
 * activity or the accessor methods, which pull from these providers.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.activity.CommunitiesWebviewActivity_MembersInjector;
import com.obnerex.community.activity.CustomTabsManager;
import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.ailtn.AiltnSendLogsHandler;
import com.obnerex.community.ailtn.AiltnSendLogsHandler_Factory;
import com.obnerex.community.ailtn.CommunityEventStoreManager_Factory;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.bridge.ActionDispatcher;
import com.obnerex.community.bridge.BridgeJsInterface;
import com.obnerex.community.bridge.BridgePromiseManager;
import com.obnerex.community.contacts.ContactsFetcher;
import com.obnerex.community.downloads.NativeDownloadManager;
import com.obnerex.community.faultcheck.AccessFaultManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.UserManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.webview.CommunityWebChromeClient;
import com.obnerex.community.webview.CommunityWebChromeClient_Factory;
import com.obnerex.community.webview.CommunityWebView;
import com.obnerex.community.webview.CommunityWebViewClient;
import com.obnerex.community.webview.CommunityWebViewEngine;
import com.obnerex.community.webview.CommunityWebViewEngine_Factory;
import com.obnerex.community.webview.CommunityWebView_Factory;
import com.obnerex.community.webview.JsInterfaceManager;
import com.obnerex.community.webview.JsInterfaceManager_Factory;
import com.obnerex.community.webview.PromiseJsInterface;
import com.obnerex.community.webview.WebViewClientErrorHandler;
import com.obnerex.community.webview.WebkitManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class DaggerWebActivityComponent implements WebActivityComponent {
  /**
   * Assigned near the end of initialize. The inject and getSdkManager paths use it directly, while
   * the adapter classes captured the builder's reference earlier.
   */
  private CommunityLibraryComponent communityLibraryComponent;

  private LibrarySessionManagerProvider getSessionManagerProvider;

  /**
   * Memoized, so the engine, chrome client, web view, send-logs handler and JS interface manager
   * all receive the same activity object.
   */
  private Provider<CommunitiesWebviewActivity> activityProvider;

  private Provider<CommunityWebViewEngine> communityWebViewEngineProvider;

  private Provider<CommunityWebChromeClient> communityWebChromeClientProvider;

  private LibraryWebkitManagerProvider getWebkitManagerProvider;

  private Provider<WebViewClientErrorHandler> receivedErrorHandlerProvider;

  private Provider<CommunityWebViewClient> webViewClientProvider;

  private Provider<CustomTabsManager> customTabsObserverProvider;

  /**
   * Kept as the bare factory with no DoubleCheck wrapper, so nothing here memoizes it and each get
   * goes straight to the factory.
   */
  private CommunityEventStoreManager_Factory communityEventStoreManagerProvider;

  private Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider;

  private Provider<CommunityWebView> communityWebViewProvider;

  private Provider<AccessFaultManager> accessFaultManagerProvider;

  private Provider<JsInterfaceManager> jsInterfaceManagerProvider;

  private Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private Provider<BridgePromiseManager> bridgePromiseManagerProvider;

  private Provider<ActionDispatcher> actionDispatcherProvider;

  private Provider<NativeDownloadManager> nativeDownloadManagerProvider;

  private Provider<BridgeJsInterface> bridgeJsInterfaceProvider;

  private Provider<PromiseJsInterface> promiseJsInterfaceProvider;

  /**
   * Supplies the file that the JS interface manager receives; it comes from WebModule.
   */
  private Provider<File> injectedJsPathProvider;

  private Provider<Logger> getLoggerProvider;

  private Provider<ContactsFetcher> contactsFetcherProvider;

  /**
   * Reachable only through Builder.build, which has already rejected a missing module or library
   * component.
   */
  private DaggerWebActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Created first because almost every factory below takes the logger.
    this.getLoggerProvider = new LibraryLoggerProvider(builder.communityLibraryComponent);
    this.activityProvider = DoubleCheck.provider(WebActivityComponent_WebModule_ActivityFactory.create(builder.webModule));
    // Placeholder for the web view. The engine, client, send-logs handler, promise interfaces and
    // JS interface manager are wired against it before its real provider is set below.
    this.communityWebViewProvider = new DelegateFactory<CommunityWebView>();
    // Placeholder for the client. The engine and web view factories capture it before the
    // client's own provider is set.
    this.webViewClientProvider = new DelegateFactory<CommunityWebViewClient>();
    // Made before the chrome client because the chrome client's factory takes the engine, and the
    // engine's factory in turn takes the chrome client.
    this.communityWebViewEngineProvider = new DelegateFactory<CommunityWebViewEngine>();
    // A local variable, because only the chrome client uses the SDK manager inside this graph.
    final LibrarySdkManagerProvider getSdkManagerProvider = new LibrarySdkManagerProvider(builder.communityLibraryComponent);
    // The chrome client takes the engine placeholder, not the engine itself. The engine in turn
    // needs this chrome client, so this is created before the engine's factory.
    this.communityWebChromeClientProvider = DoubleCheck.provider(CommunityWebChromeClient_Factory.create(activityProvider, getLoggerProvider, communityWebViewEngineProvider, getSdkManagerProvider));
    // Used by the engine factory set just after this line. The inject method instead reads the
    // webkit manager straight from the library component.
    this.getWebkitManagerProvider = new LibraryWebkitManagerProvider(builder.communityLibraryComponent);
    ((DelegateFactory<CommunityWebViewEngine>) communityWebViewEngineProvider).setDelegatedProvider(DoubleCheck.provider(CommunityWebViewEngine_Factory.create(communityWebViewProvider, getLoggerProvider, webViewClientProvider, communityWebChromeClientProvider, getWebkitManagerProvider)));
    // Kept in a field, but within initialize it only feeds the custom tabs factory.
    this.getSessionManagerProvider = new LibrarySessionManagerProvider(builder.communityLibraryComponent);
    this.customTabsObserverProvider = DoubleCheck.provider(WebActivityComponent_WebModule_CustomTabsObserverFactory.create(builder.webModule, getSessionManagerProvider));
    final LibraryUserManagerProvider getUserManagerProvider = new LibraryUserManagerProvider(builder.communityLibraryComponent);
    final LibraryWebviewSuperChargerProvider getWebviewSuperChargerProvider = new LibraryWebviewSuperChargerProvider(builder.communityLibraryComponent);
    // Placeholder for the JS interface manager. The client and web view capture it before its real
    // provider, which itself needs the web view, is set.
    this.jsInterfaceManagerProvider = new DelegateFactory<JsInterfaceManager>();
    // Boot config, user manager, super charger and the error handler feed the client factory set
    // just below. That factory also captures the engine placeholder, which is filled by now, and
    // the JS interface manager placeholder, which is still empty.
    final LibraryBootConfigProvider getBootConfigProvider = new LibraryBootConfigProvider(builder.communityLibraryComponent);
    this.receivedErrorHandlerProvider = DoubleCheck.provider(WebActivityComponent_WebModule_ReceivedErrorHandlerFactory.create(builder.webModule, getLoggerProvider));
    ((DelegateFactory<CommunityWebViewClient>) webViewClientProvider).setDelegatedProvider(DoubleCheck.provider(WebActivityComponent_WebModule_WebViewClientFactory.create(builder.webModule, communityWebViewEngineProvider, getLoggerProvider, getUserManagerProvider, getWebviewSuperChargerProvider, jsInterfaceManagerProvider, getBootConfigProvider, receivedErrorHandlerProvider)));
    ((DelegateFactory<CommunityWebView>) communityWebViewProvider).setDelegatedProvider(DoubleCheck.provider(CommunityWebView_Factory.create(activityProvider, getLoggerProvider, webViewClientProvider, jsInterfaceManagerProvider)));
    // Used only by the ailtn JS interface factory.
    final LibraryNetworkConnectivityProvider getNetworkConnectivityProvider = new LibraryNetworkConnectivityProvider(builder.communityLibraryComponent);
    this.communityEventStoreManagerProvider = CommunityEventStoreManager_Factory.create(getLoggerProvider, getUserManagerProvider);
    // Receives the web view provider, which has had its delegate set by this point, and the event
    // store factory without memoization.
    this.ailtnSendLogsHandlerProvider = DoubleCheck.provider(AiltnSendLogsHandler_Factory.create(getLoggerProvider, activityProvider, communityEventStoreManagerProvider, communityWebViewProvider));
    this.ailtnJsInterfaceProvider = DoubleCheck.provider(WebActivityComponent_WebModule_AiltnJsInterfaceFactory.create(builder.webModule, getLoggerProvider, getNetworkConnectivityProvider, ailtnSendLogsHandlerProvider, getUserManagerProvider));
    // The promise manager and the promise interface each take the web view provider, not a built
    // web view.
    this.bridgePromiseManagerProvider = DoubleCheck.provider(WebActivityComponent_WebModule_BridgePromiseManagerFactory.create(builder.webModule, communityWebViewProvider));
    this.actionDispatcherProvider = DoubleCheck.provider(WebActivityComponent_WebModule_ActionDispatcherFactory.create(builder.webModule));
    this.nativeDownloadManagerProvider = DoubleCheck.provider(WebActivityComponent_WebModule_NativeDownloadManagerFactory.create(builder.webModule, getUserManagerProvider));
    // Depends on the promise manager, action dispatcher and download manager created on the lines
    // above.
    this.bridgeJsInterfaceProvider = DoubleCheck.provider(WebActivityComponent_WebModule_BridgeJsInterfaceFactory.create(builder.webModule, getLoggerProvider, getUserManagerProvider, bridgePromiseManagerProvider, actionDispatcherProvider, nativeDownloadManagerProvider));
    this.promiseJsInterfaceProvider = DoubleCheck.provider(WebActivityComponent_WebModule_PromiseJsInterfaceFactory.create(builder.webModule, communityWebViewProvider));
    // The last input the JS interface manager needs. Its placeholder is filled just after this,
    // which closes the cycle that the web view and the client captured.
    this.injectedJsPathProvider = DoubleCheck.provider(WebActivityComponent_WebModule_InjectedJsPathFactory.create(builder.webModule));
    ((DelegateFactory<JsInterfaceManager>) jsInterfaceManagerProvider).setDelegatedProvider(DoubleCheck.provider(JsInterfaceManager_Factory.create(getLoggerProvider, activityProvider, communityWebViewProvider, ailtnJsInterfaceProvider, bridgeJsInterfaceProvider, promiseJsInterfaceProvider, injectedJsPathProvider)));
    // Copied late. Nothing here reads the field during initialize, because the adapters were built
    // from builder.communityLibraryComponent.
    this.communityLibraryComponent = builder.communityLibraryComponent;
    // Memoized so that inject can hand the same instance to two separate members of the activity.
    this.accessFaultManagerProvider = DoubleCheck.provider(WebActivityComponent_WebModule_AccessFaultManagerFactory.create(builder.webModule, getUserManagerProvider, getLoggerProvider));
    this.contactsFetcherProvider = DoubleCheck.provider(WebActivityComponent_WebModule_ContactsFetcherFactory.create(builder.webModule, getUserManagerProvider));
  }

  @Override
  public JsInterfaceManager getJsInterfaceManager() {
    // The first call builds the JS interface manager through its filled placeholder, and later
    // calls return that same instance.
    return jsInterfaceManagerProvider.get();
  }

  @Override
  public AiltnJsInterface getAiltnJsInterface() {
    return ailtnJsInterfaceProvider.get();
  }

  @Override
  public PromiseJsInterface getPromiseJsInterface() {
    return promiseJsInterfaceProvider.get();
  }

  @Override
  public CommunityWebView getCommunityWebView() {
    // Returns the component's single web view, the same one captured by the promise interfaces and
    // the send-logs handler.
    return communityWebViewProvider.get();
  }

  @Override
  public CommunitySDKManager getSdkManager() {
    // Reads the library component directly on each call. A null result throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(communityLibraryComponent.getSdkManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(CommunitiesWebviewActivity activity) {
    injectCommunitiesWebviewActivity(activity);
  }

  /**
   * Mixes three styles. Library services are read and null-checked at once. Memoized local objects
   * are fetched with get. The engine, web view, chrome client and contacts fetcher arrive as Lazy
   * wrappers that share the component's memoized instances but postpone building them until the
   * activity first calls get.
   */
  private CommunitiesWebviewActivity injectCommunitiesWebviewActivity(CommunitiesWebviewActivity instance) {
    CommunitiesWebviewActivity_MembersInjector.injectLogger(instance, Preconditions.checkNotNull(communityLibraryComponent.getLogger(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectLazyCommunityWebViewEngine(instance, DoubleCheck.lazy(communityWebViewEngineProvider));
    CommunitiesWebviewActivity_MembersInjector.injectLazyCommunityWebView(instance, DoubleCheck.lazy(communityWebViewProvider));
    CommunitiesWebviewActivity_MembersInjector.injectLazyCommunityWebChromeClient(instance, DoubleCheck.lazy(communityWebChromeClientProvider));
    CommunitiesWebviewActivity_MembersInjector.injectNetworkConnectivity(instance, Preconditions.checkNotNull(communityLibraryComponent.getNetworkConnectivity(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectWebkitManager(instance, Preconditions.checkNotNull(communityLibraryComponent.getWebkitManager(), "Cannot return null from a non-@Nullable component method"));
    // Built eagerly, unlike the Lazy fields. It pulls in network connectivity, the send-logs
    // handler and the user manager, but only receives the web view provider, not a built web view.
    CommunitiesWebviewActivity_MembersInjector.injectAiltnJsInterface(instance, ailtnJsInterfaceProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectFacade(instance, Preconditions.checkNotNull(communityLibraryComponent.getFacade(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectSessionManager(instance, Preconditions.checkNotNull(communityLibraryComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectSuperCharger(instance, Preconditions.checkNotNull(communityLibraryComponent.getWebviewSuperCharger(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectBiometrics(instance, Preconditions.checkNotNull(communityLibraryComponent.getBiometrics(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectPlaygroundManager(instance, Preconditions.checkNotNull(communityLibraryComponent.getPlaygroundManager(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectCustomTabsManager(instance, customTabsObserverProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectFeedbackManager(instance, Preconditions.checkNotNull(communityLibraryComponent.getFeedbackManager(), "Cannot return null from a non-@Nullable component method"));
    // Both calls return the one memoized access fault manager, so the fault manager and the access
    // fault manager members end up holding the same object.
    CommunitiesWebviewActivity_MembersInjector.injectFaultManager(instance, accessFaultManagerProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectAccessFaultManager(instance, accessFaultManagerProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectLazyContactsFetcher(instance, DoubleCheck.lazy(contactsFetcherProvider));
    CommunitiesWebviewActivity_MembersInjector.injectUserManager(instance, Preconditions.checkNotNull(communityLibraryComponent.getUserManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the two required inputs. Each setter rejects null immediately, and calling a setter
   * again replaces the earlier value.
   */
  public static final class Builder {
    private WebModule webModule;

    private CommunityLibraryComponent communityLibraryComponent;

    private Builder() {
    }

    /**
     * Checks both inputs, so a missing one fails here with IllegalStateException naming its class,
     * rather than later when initialize reads them.
     */
    public WebActivityComponent build() {
      if (webModule == null) {
        throw new IllegalStateException(WebModule.class.getCanonicalName() + " must be set");
      }
      if (communityLibraryComponent == null) {
        throw new IllegalStateException(CommunityLibraryComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWebActivityComponent(this);
    }

    public Builder webModule(WebModule webModule) {
      // Throws NullPointerException right away for null, so build only ever sees a set or an unset
      // field.
      this.webModule = Preconditions.checkNotNull(webModule);
      return this;
    }

    public Builder communityLibraryComponent(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = Preconditions.checkNotNull(communityLibraryComponent);
      return this;
    }
  }

  /**
   * Adapts one library getter to Provider. Nothing is cached, so each get asks the library
   * component again, and a null result throws NullPointerException at that call rather than at
   * build time.
   */
  private static class LibrarySessionManagerProvider implements Provider<SessionManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibrarySessionManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public SessionManager get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed only to the ailtn JS interface factory. The activity receives its network connectivity
   * straight from the library component.
   */
  private static class LibraryNetworkConnectivityProvider implements Provider<NetworkConnectivity> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibraryNetworkConnectivityProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public NetworkConnectivity get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getNetworkConnectivity(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Lets the engine factory resolve the webkit manager only when the engine is first built.
   */
  private static class LibraryWebkitManagerProvider implements Provider<WebkitManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibraryWebkitManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public WebkitManager get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getWebkitManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Lets the client factory read the boot config on demand; it has no other user in this
   * component.
   */
  private static class LibraryBootConfigProvider implements Provider<BootConfig> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibraryBootConfigProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public BootConfig get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getBootConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies the super charger to the client factory. The activity gets its own reference through
   * a direct library call in inject.
   */
  private static class LibraryWebviewSuperChargerProvider implements Provider<WebviewSuperCharger> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibraryWebviewSuperChargerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public WebviewSuperCharger get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getWebviewSuperCharger(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by nearly every factory in initialize, and each of its get calls reaches the library
   * component again.
   */
  private static class LibraryLoggerProvider implements Provider<Logger> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibraryLoggerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public Logger get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getLogger(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the chrome client factory. getSdkManager reads the library component itself
   * instead of going through this adapter.
   */
  private static class LibrarySdkManagerProvider implements Provider<CommunitySDKManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibrarySdkManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public CommunitySDKManager get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getSdkManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by the client, event store, ailtn and bridge interfaces, download manager, access fault
   * manager and contacts fetcher factories. None of these gets are memoized.
   */
  private static class LibraryUserManagerProvider implements Provider<UserManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LibraryUserManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public UserManager get() {
      return Preconditions.checkNotNull(communityLibraryComponent.getUserManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
