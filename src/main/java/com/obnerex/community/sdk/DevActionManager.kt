/*
 * Adds this app's entries to the developer support menu and supplies its info lines; the Activity
 * extension opens that menu when three fingers touch the screen. The menu's action map goes
 * through getDevActions, which appends a log-sending entry, one entry chosen by build type (the
 * community selector for Playground, the login server switcher for Publisher), and a web-cache
 * clearer. Handlers that need suspending work launch on the injected scope on the Main dispatcher.
 * The login server, user and playground managers come through Lazy, so they are only created when
 * an action or info line first needs them.
 */
package com.obnerex.community.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.MotionEvent
import android.view.Window
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.R
import com.obnerex.community.activity.PlaygroundSelectorActivity
import com.obnerex.community.activity.SandboxSwitcherActivity
import com.obnerex.community.app.MarketingCloudManager
import com.obnerex.community.app.await
import com.obnerex.community.app.toast
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.salesforce.androidsdk.app.SalesforceSDKManager
import com.salesforce.androidsdk.config.LoginServerManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import dagger.Lazy
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * This app's part of the SDK's developer support menu: its actions, added after the SDK's own,
 * and its info lines.
 */
class DevActionManager(
    private val application: Application,
    private val facade: AndroidFacade3,
    private val lazyLoginServerManager: Lazy<LoginServerManager>,
    private val lazyUserManager: Lazy<UserManager>,
    private val lazyPlaygroundManager: Lazy<PlaygroundManager>,
    private val marketingCloudManager: MarketingCloudManager,
    private val scope: CoroutineScope,
    private val feedbackManager: FeedbackManager
) {

    /**
     * On for debuggable builds and for Playground builds, whose community is changed from the menu.
     */
    val isDevSupportEnabled: Boolean
        get() = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 ||
            facade.buildTypeX is BuildTypeX.Playground

    /**
     * Names and values, alternating.
     */
    val devSupportInfo: List<String>
        get() = listOf(
            "Build Type", facade.buildType ?: "Publisher",
            "Community URL", communityUrl(),
            "Login Server", lazyLoginServerManager.get().selectedLoginServer.let { "${it.name} (${it.url})" },
            "Marketing Cloud", marketingCloudManager.state.name
        )

    /**
     * Adds to base in place and returns the same map. Because LinkedHashMap keeps insertion order,
     * new labels follow the SDK's entries in the order they are put here; a label equal to an
     * existing key replaces that entry and keeps its old position.
     */
    fun getDevActions(
        activity: Activity?,
        base: LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>
    ): LinkedHashMap<String, SalesforceSDKManager.DevActionHandler> {
        // Labels and started activities use the activity when one is given, otherwise the
        // application context.
        val context: Context = activity ?: application
        return base.apply {
            put(context.getString(R.string.send_event_logs), SalesforceSDKManager.DevActionHandler {
                scope.launch(Dispatchers.Main) { feedbackManager.sendFeedback() }
            })
            when (facade.buildTypeX) {
                is BuildTypeX.Playground -> put(context.getString(R.string.select_community), SalesforceSDKManager.DevActionHandler {
                    // changeCommunity suspends on storage and logout, so it runs in a coroutine
                    // instead of inside the handler.
                    scope.launch(Dispatchers.Main) { changeCommunity(activity) }
                })
                is BuildTypeX.Publisher -> put(context.getString(R.string.dev_switch_login_server), SalesforceSDKManager.DevActionHandler {
                    // Started from the application context when there is no activity, which needs
                    // FLAG_ACTIVITY_NEW_TASK; newTaskUnless adds it only in that case.
                    context.startActivity(Intent(context, SandboxSwitcherActivity::class.java).newTaskUnless(activity))
                })
            }
            put(context.getString(R.string.dev_clear_web_cache), SalesforceSDKManager.DevActionHandler {
                scope.launch(Dispatchers.Main) {
                    // The toast follows only once the cache has been cleared.
                    CommunityLibraryInjector.component.getWebviewSuperCharger().clearCache()
                    context.getString(R.string.dev_web_cache_cleared).toast()
                }
            })
        }
    }

    /**
     * Forgets the chosen community and logs out of it, then shows the selector for a new one in a
     * fresh task.
     */
    private suspend fun changeCommunity(activity: Activity?) {
        // Reached only from the Playground entry; the Publisher manager throws
        // UnsupportedOperationException on this call.
        lazyPlaygroundManager.get().clearCommunity()
        val userManager = lazyUserManager.get()
        // The first refresh brings the login state up to date. Logout runs only for a logged-in
        // user, and the second refresh records the state after it.
        if (userManager.refresh().await() is User.LoggedIn) {
            userManager.logout(showLoginPage = false).await()
            userManager.refresh().await()
        }
        val context: Context = activity ?: application
        // NEW_TASK with CLEAR_TASK drops the old community's activities, so Back does not return
        // to them.
        context.startActivity(
            Intent(context, PlaygroundSelectorActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * The Playground lookup is a suspend call, so runBlocking holds the calling thread until
     * storage answers. A Playground build with no chosen community shows "Uninitialized".
     */
    private fun communityUrl(): String =
        when (val buildTypeX = facade.buildTypeX) {
            is BuildTypeX.Publisher -> buildTypeX.communityServer.url.toString()
            is BuildTypeX.Playground -> when (val community = runBlocking { lazyPlaygroundManager.get().getCommunity() }) {
                is ValidCommunity -> community.communityUrl.toString()
                is Uninitialized -> "Uninitialized"
            }
        }

    /**
     * addFlags changes the intent and returns it, so both branches return the same Intent.
     */
    private fun Intent.newTaskUnless(activity: Activity?) =
        if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else this
}

/**
 * Opens the SDK's developer support menu when three fingers touch the screen, if dev support is
 * enabled.
 */
fun Activity.addDevDialogGestureSupport() {
    // The current callback is kept, and every call not overridden here is delegated to it.
    val callback = window.callback
    window.callback = object : Window.Callback by callback {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // ACTION_POINTER_DOWN fires as each extra finger lands, and pointerCount includes that
            // finger, so this matches when the third finger touches.
            if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.pointerCount == DEV_MENU_POINTERS) {
                val sdkManager = CommunityLibraryInjector.component.sdkManager
                if (sdkManager.isDevSupportEnabled) {
                    sdkManager.showDevSupportDialog(this@addDevDialogGestureSupport)
                    // Returning true consumes the touch, so the views under the menu do not get
                    // it.
                    return true
                }
            }
            // With fewer or more fingers, or with dev support off, the event goes on unchanged.
            return callback.dispatchTouchEvent(event)
        }
    }
}

/**
 * Number of fingers that opens the menu.
 */
private const val DEV_MENU_POINTERS = 3
