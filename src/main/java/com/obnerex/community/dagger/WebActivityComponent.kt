/*
 * Wires the object graph for one community web view screen as a Dagger component with its own
 * WebActivity scope, declaring CommunityLibraryComponent as a dependency. WebModule is built
 * around a single CommunitiesWebviewActivity and passes that activity, often with the
 * GlobalMarkerScope object, into the bridge, download, contacts, logging and web view client
 * objects it provides. Every provider carries the WebActivity scope, so one component instance
 * creates each of these at most once and then reuses it. inject fills the activity's fields from
 * the same graph.
 */
package com.obnerex.community.dagger

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.CustomTabsManager
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.ailtn.AiltnSendLogsHandler
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.bridge.ActionDispatcher
import com.obnerex.community.bridge.BridgeJsInterface
import com.obnerex.community.bridge.BridgePromiseManager
import com.obnerex.community.contacts.ContactsFetcher
import com.obnerex.community.downloads.CommunityNativeDownloadManager
import com.obnerex.community.downloads.NativeDownloadManager
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.webview.CommunityWebView
import com.obnerex.community.webview.CommunityWebViewClient
import com.obnerex.community.webview.CommunityWebViewEngine
import com.obnerex.community.webview.JsInterfaceManager
import com.obnerex.community.webview.PromiseJsInterface
import com.obnerex.community.webview.WebViewClientErrorHandler
import com.salesforce.androidsdk.config.BootConfig
import dagger.Component
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Scope
import kotlinx.coroutines.CoroutineScope

/**
 * Dagger only accepts scoped bindings in this component when their scope is this same WebActivity
 * annotation.
 */
@WebActivityComponent.WebActivity
@Component(dependencies = [CommunityLibraryComponent::class], modules = [WebActivityComponent.WebModule::class])
interface WebActivityComponent {

    /**
     * Provision methods let callers pull these objects straight from the graph without member
     * injection.
     */
    fun getCommunityWebView(): CommunityWebView

    fun getJsInterfaceManager(): JsInterfaceManager

    fun getSdkManager(): CommunitySDKManager

    fun getAiltnJsInterface(): AiltnJsInterface

    fun getPromiseJsInterface(): PromiseJsInterface

    fun inject(injected: CommunitiesWebviewActivity)

    /**
     * Open so a subclass can override its open providers, of which bridgeJsInterface is the only
     * one.
     */
    @Module
    open class WebModule(val activity: CommunitiesWebviewActivity) {

        // Exposes the constructor's activity as a binding that other objects in the graph can
        // request.
        @WebActivity
        @Provides
        fun activity() = activity

        @WebActivity
        @Provides
        fun customTabsObserver(
            sessionManager: SessionManager
        ): CustomTabsManager {
            // The activity and GlobalMarkerScope come from the module directly, not from the
            // graph.
            return CustomTabsManager(activity, sessionManager, GlobalMarkerScope)
        }

        @WebActivity
        @Provides
        fun injectedJsPath() = File("bridge-interface.js")

        // dagger.Lazy defers building the CommunityWebView until get() is called, so the promise
        // manager can exist before the web view does.
        @WebActivity
        @Provides
        fun bridgePromiseManager(
            lazyWebView: dagger.Lazy<CommunityWebView>
        ) = BridgePromiseManager(activity, lazyWebView)

        @WebActivity
        @Provides
        fun actionDispatcher(

        ) = ActionDispatcher()

        // Arguments must follow BridgeJsInterface's constructor order, with the activity second
        // and GlobalMarkerScope last.
        @WebActivity
        @Provides
        open fun bridgeJsInterface(
            logger: Logger,
            userManager: UserManager,
            promiseManager: BridgePromiseManager,
            actionDispatcher: ActionDispatcher,
            nativeDownloadManager: NativeDownloadManager
        ) = BridgeJsInterface(
            logger,
            activity,
            userManager,
            promiseManager,
            actionDispatcher,
            nativeDownloadManager,
            GlobalMarkerScope
        )

        @WebActivity
        @Provides
        fun nativeDownloadManager(
            userManager: UserManager
        ): NativeDownloadManager = CommunityNativeDownloadManager(
            activity = activity,
            userManager = userManager,
            markerScope = GlobalMarkerScope
        )

        @WebActivity
        @Provides
        fun contactsFetcher(
            userManager: UserManager
        ) = ContactsFetcher(activity, userManager, activity)

        @WebActivity
        @Provides
        fun receivedErrorHandler(logger: Logger) = WebViewClientErrorHandler(logger)

        @WebActivity
        @Provides
        fun accessFaultManager(userManager: UserManager, logger: Logger) =
            AccessFaultManager(userManager, logger)

        @WebActivity
        @Provides
        fun ailtnJsInterface(
            logger: Logger,
            networkConnectivity: NetworkConnectivity,
            ailtnSendLogsHandler: AiltnSendLogsHandler,
            userManager: UserManager
        ) = AiltnJsInterface(logger, networkConnectivity, ailtnSendLogsHandler,
            userManager, activity, GlobalMarkerScope)

        // Takes the web view lazily, in the same way as bridgePromiseManager.
        @WebActivity
        @Provides
        fun promiseJsInterface(
            lazyWebView: dagger.Lazy<CommunityWebView>
        ) = PromiseJsInterface(lazyWebView, activity)

        @WebActivity
        @Provides
        fun webViewClient(
            engine: CommunityWebViewEngine,
            logger: Logger,
            userManager: UserManager,
            superCharger: WebviewSuperCharger,
            jsInterfaceManager: JsInterfaceManager,
            bootConfig: BootConfig,
            errorHandler: WebViewClientErrorHandler
        ) = CommunityWebViewClient(
                engine,
                activity,
                logger,
                userManager,
                superCharger,
                jsInterfaceManager,
                bootConfig,
                GlobalMarkerScope,
                errorHandler
            )
    }


    /**
     * RUNTIME retention keeps the annotation visible to reflection as well as to Dagger's
     * compile-time processing.
     */
    @Scope
    @Retention(AnnotationRetention.RUNTIME)
    annotation class WebActivity
}
