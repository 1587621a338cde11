/*
 * Creates a JsInterfaceManager from a logger, the activity, three JavaScript interface objects and
 * a File supplied as the injected JavaScript path. Every dependency except the CommunityWebView is
 * fetched when get() runs; the web view is passed as a DoubleCheck.lazy wrapper.
 * CommunityWebView_Factory requests this manager eagerly while building a web view, so the manager
 * receives the web view as a Lazy and not as a finished instance.
 */
package com.obnerex.community.webview;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.bridge.BridgeJsInterface;
import com.obnerex.community.interfaces.Logger;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class JsInterfaceManager_Factory implements Factory<JsInterfaceManager> {
  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<CommunityWebView> webViewProvider;

  private final Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private final Provider<BridgeJsInterface> bridgeJsInterfaceProvider;

  private final Provider<PromiseJsInterface> promiseJsInterfaceProvider;

  /**
   * The File comes from whatever provider is bound for it; nothing here checks that the path
   * exists or can be read.
   */
  private final Provider<File> injectedJsPathProvider;

  public JsInterfaceManager_Factory(Provider<Logger> loggerProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<CommunityWebView> webViewProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<BridgeJsInterface> bridgeJsInterfaceProvider,
      Provider<PromiseJsInterface> promiseJsInterfaceProvider,
      Provider<File> injectedJsPathProvider) {
    this.loggerProvider = loggerProvider;
    this.activityProvider = activityProvider;
    this.webViewProvider = webViewProvider;
    this.ailtnJsInterfaceProvider = ailtnJsInterfaceProvider;
    this.bridgeJsInterfaceProvider = bridgeJsInterfaceProvider;
    this.promiseJsInterfaceProvider = promiseJsInterfaceProvider;
    this.injectedJsPathProvider = injectedJsPathProvider;
  }

  @Override
  public JsInterfaceManager get() {
    // Each manager gets its own Lazy, which calls webViewProvider at most once, on that manager's
    // first use.
    return new JsInterfaceManager(loggerProvider.get(), activityProvider.get(), DoubleCheck.lazy(webViewProvider), ailtnJsInterfaceProvider.get(), bridgeJsInterfaceProvider.get(), promiseJsInterfaceProvider.get(), injectedJsPathProvider.get());
  }

  public static JsInterfaceManager_Factory create(Provider<Logger> loggerProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<CommunityWebView> webViewProvider,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<BridgeJsInterface> bridgeJsInterfaceProvider,
      Provider<PromiseJsInterface> promiseJsInterfaceProvider,
      Provider<File> injectedJsPathProvider) {
    return new JsInterfaceManager_Factory(loggerProvider, activityProvider, webViewProvider, ailtnJsInterfaceProvider, bridgeJsInterfaceProvider, promiseJsInterfaceProvider, injectedJsPathProvider);
  }
}
