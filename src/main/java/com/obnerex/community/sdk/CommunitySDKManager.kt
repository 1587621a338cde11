/*
 * Extends the hybrid Salesforce SDK manager with community-app behaviour. Construction publishes
 * the object as INSTANCE, sets up hybrid mode with CommunitiesWebviewActivity, registers a
 * PushPresenter and then announces AppCreateComplete. Every logout overload wraps the base logout
 * the same way: it first starts deleting the current user's image cache and then removes cookies
 * once the base call returns. Dev-support answers come from a DevActionManager, and user data
 * comes from a UserManager. Both are held as dagger.Lazy and resolved on each call, while the
 * login-options and app-name overrides adjust the base results before returning them.
 */
package com.obnerex.community.sdk

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.content.Context
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.cache.ImageCache
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.push.PushPresenter
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.app.SalesforceSDKManager
import com.salesforce.androidsdk.phonegap.app.SalesforceHybridSDKManager
import com.salesforce.androidsdk.rest.ClientManager
import com.salesforce.androidsdk.smartstore.store.SmartStore
import com.salesforce.androidsdk.util.EventsObservable
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.LinkedHashMap

class CommunitySDKManager internal constructor(
        context: Context?,
        mainActivity: Class<out Activity?>?,
        loginActivity: Class<out Activity?>?,
        application: Application,
        lazyDevActionManager: dagger.Lazy<DevActionManager>,
        facade: AndroidFacade3,
        lazyUserManager: dagger.Lazy<UserManager>,
        lazyDrawerManager:  dagger.Lazy<DrawerManager>,
        lazyLogger: dagger.Lazy<Logger>
) : SalesforceHybridSDKManager(
        context,
        mainActivity,
        loginActivity
) {

    /**
     * This and the other deprecated getters add nothing but the deprecation marker; each forwards
     * its arguments unchanged to the base implementation.
     */
    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getClientManager(): ClientManager {
        return super.getClientManager()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getUserAccountManager(): UserAccountManager {
        return super.getUserAccountManager()
    }

    // Clears the current user's cached images in the background
    private fun deleteUserImageCache() {
        // The user is read from UserManager synchronously, before the caller's super.logout runs,
        // so the cache is tied to the account that was current at logout time. Only delete() runs
        // asynchronously.
        ImageCache(context, GlobalMarkerScope, lazyUserManager.get().user).run {
            // The launch is not awaited, so deletion may still be running after logout has
            // returned; failures inside delete() are not reported back to the caller.
            GlobalScope.launch { delete() }
        }
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine.",
            ReplaceWith("CommunityLibraryInjector.component.userManager.logout(frontActivity)",
                    "com.obnerex.community.dagger.CommunityLibraryInjector",
                    "com.obnerex.community.sdk.UserManager"))
    /**
     * Every logout overload keeps the same order: start the cache deletion, run the base logout,
     * then clear cookies. Changing an overload without the others would make logout behave
     * differently depending on which signature is called.
     */
    override fun logout(frontActivity: Activity?) {
        deleteUserImageCache()
        super.logout(frontActivity)
        removeAllCookies()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine.",
            ReplaceWith("CommunityLibraryInjector.component.userManager.logout(frontActivity)",
                    "com.obnerex.community.dagger.CommunityLibraryInjector",
                    "com.obnerex.community.sdk.UserManager"))
    override fun logout(account: Account?, frontActivity: Activity?) {
        deleteUserImageCache()
        super.logout(account, frontActivity)
        removeAllCookies()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine.",
            ReplaceWith("CommunityLibraryInjector.component.userManager.logout(frontActivity, showLoginPage)",
                    "com.obnerex.community.dagger.CommunityLibraryInjector",
                    "com.obnerex.community.sdk.UserManager"))
    override fun logout(frontActivity: Activity?, showLoginPage: Boolean) {
        deleteUserImageCache()
        super.logout(frontActivity, showLoginPage)
        removeAllCookies()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine.",
            ReplaceWith("CommunityLibraryInjector.component.userManager.logout(frontActivity, showLoginPage)",
                    "com.obnerex.community.dagger.CommunityLibraryInjector",
                    "com.obnerex.community.sdk.UserManager"))
    override fun logout(account: Account?, frontActivity: Activity?, showLoginPage: Boolean) {
        deleteUserImageCache()
        super.logout(account, frontActivity, showLoginPage)
        removeAllCookies()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getGlobalSmartStore(): SmartStore {
        return super.getGlobalSmartStore()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getGlobalSmartStore(dbName: String?): SmartStore {
        return super.getGlobalSmartStore(dbName)
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getSmartStore(): SmartStore {
        return super.getSmartStore()
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getSmartStore(account: UserAccount?): SmartStore {
        return super.getSmartStore(account)
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getSmartStore(account: UserAccount?, communityId: String?): SmartStore {
        return super.getSmartStore(account, communityId)
    }

    @Deprecated("Usage may cause decryption problems in the MobileSDK when run in a suspend function or coroutine. Use [UserManager] instead.")
    override fun getSmartStore(dbNamePrefix: String?, account: UserAccount?, communityId: String?): SmartStore {
        return super.getSmartStore(dbNamePrefix, account, communityId)
    }

    /**
     * Each dagger.Lazy resolves its manager on the first get() and reuses it afterwards, so the
     * managers are created only when a method below first needs them.
     */
    private val lazyDevActionManager: dagger.Lazy<DevActionManager>
    private val lazyUserManager: dagger.Lazy<UserManager>

    init {
        this.lazyDevActionManager = lazyDevActionManager
        this.lazyUserManager = lazyUserManager
        // Assigned before initHybrid and the push registration, so everything later in this block
        // runs with INSTANCE already pointing at this object.
        INSTANCE = this
        // CommunitiesWebviewActivity is passed as the main activity here, while the mainActivity
        // constructor argument reaches only the superclass constructor.
        SalesforceHybridSDKManager.initHybrid(context, CommunitiesWebviewActivity::class.java, loginActivity)
        // The user and drawer managers are handed over still unresolved, so PushPresenter resolves
        // them only when it calls get() on them.
        setPushNotificationReceiver(PushPresenter(application, facade, lazyUserManager, lazyDrawerManager, GlobalMarkerScope))
        // Fired last, after the push receiver is registered.
        EventsObservable.get().notifyEvent(EventsObservable.EventType.AppCreateComplete)
    }

    override fun isDevSupportEnabled(): Boolean {
        return lazyDevActionManager.get().isDevSupportEnabled
    }

    override fun getLoginOptions(): ClientManager.LoginOptions {
        // Delegates with an empty JWT and URL, so both overloads end up with the same non-null
        // additionalParameters guarantee.
        return getLoginOptions("", "")
    }

    override fun getLoginOptions(jwt: String, url: String): ClientManager.LoginOptions {
        val loginOptions = super.getLoginOptions(jwt, url)
        // A null map from the base becomes an empty HashMap, so callers can put entries without
        // checking for null. An existing map is kept as it is, together with its entries.
        loginOptions.additionalParameters = loginOptions.additionalParameters ?: HashMap()
        return loginOptions
    }

    override fun getDevActions(frontActivity: Activity?):LinkedHashMap<String, SalesforceSDKManager.DevActionHandler> {
        val devActionManager = lazyDevActionManager.get()
        // The base dev actions are built first and passed in. Whatever DevActionManager returns is
        // used as the final map, so it decides which of the base entries remain.
        return devActionManager.getDevActions(frontActivity, super.getDevActions(frontActivity))
    }

    override fun getDevSupportInfos(): List<String> {
        return lazyDevActionManager.get().devSupportInfo
    }

    // Strips non-ASCII and non-printable characters from the app name
    override fun provideAppName(): String {
        // A character is removed if it is non-ASCII or if it falls outside Java's \p{Print}, which
        // covers visible ASCII and the space character. For example, "Café\tApp" becomes "CafApp"
        // because é and the tab are both dropped, while "My App" keeps its space. A name written
        // only in non-Latin script comes back as an empty string.
        return super.provideAppName().replace("\\P{ASCII}|\\P{Print}".toRegex(), "")
    }
}
