/*
 * Defines the app-wide singleton Dagger graph and its main module. The component combines this
 * module with the Ailtn, status, logging and biometrics modules, and exposes accessors for code
 * outside the graph and inject methods for three classes. Several providers take Lazy handles
 * because the SDK manager, user manager, logger and dev action manager depend on one another in a
 * cycle. Lazy defers creation until the first get(), which lets Dagger build the graph. The
 * playground manager's implementation is chosen from the facade's build type.
 */
package com.obnerex.community.dagger

import android.app.Application
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.MyObjectBox
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.PlaygroundSelectorActivity
import com.obnerex.community.activity.SandboxSwitcherActivity
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.app.CommunitiesAppPresenter
import com.obnerex.community.app.MarketingCloudManager
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.feedback.AppCenterLogUploader
import com.obnerex.community.feedback.CommunityLocalLogConsumer
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.feedback.LocalLogConsumer
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.PlaygroundManagerForPlayground
import com.obnerex.community.playground.PlaygroundManagerForPublisher
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.DevActionManager
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.webview.WebkitManager
import com.salesforce.androidsdk.config.BootConfig
import com.salesforce.androidsdk.config.LoginServerManager
import com.salesforce.mysalesforce.facade.build.getBuildFacade
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import dagger.Component
import dagger.Lazy
import dagger.Module
import dagger.Provides
import io.objectbox.BoxStore
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope

/**
 * Every listed module has an Application constructor argument, so the builder must be given an
 * instance of each before build().
 */
@Component(
    modules = [
        CommunityLibraryComponent.CommunityLibraryModule::class,
        AiltnModule::class,
        StatusModule::class,
        LoggingModule::class,
        BiometricsModule::class
    ])
@Singleton
interface CommunityLibraryComponent {
    /**
     * Provision accessors let code outside the graph fetch bindings, and scoped ones return the
     * same instance on every call.
     */
    val application: Application
    fun getWebkitManager(): WebkitManager
    val sdkManager: CommunitySDKManager
    val playgroundManager: PlaygroundManager
    val facade: AndroidFacade3
    fun getDevActionManager(): DevActionManager
    val logger: Logger
    fun getBoxStore(): BoxStore
    fun getNetworkConnectivity(): NetworkConnectivity
    fun getSessionManager(): SessionManager
    fun getBootConfig(): BootConfig
    fun getFeedbackManager(): FeedbackManager
    fun getWebviewSuperCharger(): WebviewSuperCharger
    fun getBiometrics(): Biometrics
    fun inject(injected: PlaygroundSelectorActivity)
    fun inject(injected: SandboxSwitcherActivity)
    fun inject(injected: CommunitiesAppPresenter)
    val userManager: UserManager

    /**
     * The class and its boxstore provider are open, so a subclass instance passed to the builder
     * can change how the store is built.
     */
    @Module
    open class CommunityLibraryModule(private val application: Application) {

        @Provides
        @Singleton
        fun application(): Application = application

        /**
         * One store is shared across the graph, by SessionManager and by the Playground variant of
         * PlaygroundManager.
         */
        @Provides
        @Singleton
        open fun boxstore(): BoxStore = MyObjectBox.builder().androidContext(application).build()

        @Provides
        @Singleton
        fun webkitManager(): WebkitManager {
            return WebkitManager()
        }

        @Provides
        @Singleton
        fun playgroundManager(
            boxStore: BoxStore,
            facade: AndroidFacade3,
            bootConfig: BootConfig,
            sdkManager: CommunitySDKManager
        ): PlaygroundManager {
            // The when is used as a return value without an else, so it must cover every
            // BuildTypeX subtype, and a new subtype stops compilation here. Dagger resolves all
            // four parameters before this runs. For example, a Playground build still creates the
            // BootConfig and the SDK manager, even though that branch does not use them.
            return when (val buildTypeX = facade.buildTypeX) {
                is BuildTypeX.Playground -> PlaygroundManagerForPlayground(boxStore, buildTypeX)
                is BuildTypeX.Publisher -> PlaygroundManagerForPublisher(
                    buildTypeX,
                    bootConfig,
                    sdkManager
                )
            }
        }

        /**
         * Its buildTypeX selects the playground manager, and its features supply the marketing
         * cloud settings.
         */
        @Provides
        @Singleton
        fun facade() = getBuildFacade()

        @Provides
        @Singleton
        fun drawerManager() = DrawerManager(application)

        /**
         * FeedbackManager and AppCenterLogUploader receive the same LocalLogConsumer singleton,
         * and GlobalMarkerScope is passed directly rather than injected.
         */
        @Provides
        @Singleton
        fun feedbackManager(
            facade: AndroidFacade3,
            userManager: UserManager,
            logger: Logger,
            logUploader: AppCenterLogUploader,
            localLogConsumer: LocalLogConsumer
        ) = FeedbackManager(
            application,
            facade,
            userManager,
            logger,
            logUploader,
            localLogConsumer,
            GlobalMarkerScope
        )

        @Provides
        @Singleton
        fun appCenterLogUploader(
            logger: Logger,
            facade: AndroidFacade3,
            localLogConsumer: LocalLogConsumer
        ) = AppCenterLogUploader(application, logger, facade, localLogConsumer, GlobalMarkerScope)

        /**
         * Bound to the LocalLogConsumer interface. Because it needs the playground manager,
         * building it also pulls in the SDK manager.
         */
        @Provides
        @Singleton
        fun localLogConsumer(
            facade: AndroidFacade3,
            playgroundManager: PlaygroundManager
        ): LocalLogConsumer = CommunityLocalLogConsumer(application, facade, playgroundManager)


        /**
         * The dev action manager, user manager and logger each need this SDK manager, directly or
         * through their own dependencies, so they are passed as Lazy handles. Their get() must not
         * be called before this provider returns. The application is passed twice, once before and
         * once after the two activity classes.
         */
        @Provides
        @Singleton
        fun sdkManager(
            lazyDevActionManager: Lazy<DevActionManager>,
            facade: AndroidFacade3,
            lazyUserManager: Lazy<UserManager>,
            lazyDrawerManager: Lazy<DrawerManager>,
            lazyLogger: Lazy<Logger>
        ) = CommunitySDKManager(
            application, CommunitiesWebviewActivity::class.java, CommunitiesLoginActivity::class.java,
            application,
            lazyDevActionManager, facade, lazyUserManager, lazyDrawerManager, lazyLogger
        )

        /**
         * Requiring the SDK manager here makes Dagger create it before BootConfig.getBootConfig
         * reads the application's configuration.
         */
        @Provides
        @Singleton
        fun bootConfig(salesforcesdkManager: CommunitySDKManager): BootConfig =
            BootConfig.getBootConfig(application)

        /**
         * The login server, user and playground managers are taken lazily, but the marketing cloud
         * and feedback managers are taken directly. Those two are therefore built first, along
         * with their dependencies, which include the SDK manager. GlobalScope is passed here,
         * unlike the GlobalMarkerScope used by the other providers.
         */
        @Provides
        @Singleton
        fun devActionManager(
            facade: AndroidFacade3,
            lazyLoginServerManager: Lazy<LoginServerManager>,
            lazyUserManager: Lazy<UserManager>,
            lazyPlaygroundManager: Lazy<PlaygroundManager>,
            marketingCloudManager: MarketingCloudManager,
            feedbackManager: FeedbackManager
        ) = DevActionManager(
            application, facade, lazyLoginServerManager,
            lazyUserManager, lazyPlaygroundManager, marketingCloudManager,
            GlobalScope, feedbackManager
        )

        /**
         * Only the marketing cloud feature settings are taken from the facade.
         */
        @Provides
        @Singleton
        fun marketingCloudManager(facade: AndroidFacade3, sdkManager: CommunitySDKManager) =
            MarketingCloudManager(
                application,
                sdkManager,
                facade.features.marketingCloud,
                GlobalMarkerScope
            )

        @Provides
        @Singleton
        fun userManager(sdkManager: CommunitySDKManager) = UserManager(sdkManager)

        @Provides
        @Singleton
        fun loginServerManager(sdkManager: CommunitySDKManager) = sdkManager.loginServerManager
    }
}
