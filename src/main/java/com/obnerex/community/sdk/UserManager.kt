package com.obnerex.community.sdk

import android.app.Activity
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference

/**
 * Manages current authenticated/unauthenticated user and exposes methods to manage it
 */
class UserManager internal constructor(private val sdkManager: CommunitySDKManager) {
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * The first refresh runs on the same executor as later refreshes and logouts, and the
     * constructor blocks until it finishes, so user never sees an unset value.
     */
    private val atomicUser = AtomicReference(executor.submit(Callable { refreshUnsafe() }).get())

    /**
     * Get the authenticated user if logged in, guest otherwise
     */
    val user: User get() {
        return atomicUser.get()
    }

    /**
     * Not synchronized itself; callers run it only on the single-thread executor so it never
     * overlaps a logout or another refresh.
     */
    private fun refreshUnsafe(): User {
        val account = sdkManager.userAccountManager.currentUser
        return if (account == null) {
            User.Guest(
                restClient = sdkManager.clientManager.peekUnauthenticatedRestClient(),
                analyticsManager = SalesforceAnalyticsManager.getUnauthenticatedInstance()
            )
        } else {
            // Any failure building the authenticated user falls back to a guest rather than
            // propagating, so refresh never fails because of the account.
            runCatching {
                User.LoggedIn(
                    restClient = sdkManager.clientManager.peekRestClient(account),
                    userAccount = account,
                    analyticsManager = SalesforceAnalyticsManager.getInstance(account, account.communityId)
                )
            }
                .getOrElse {
                    User.Guest(
                        restClient = sdkManager.clientManager.peekUnauthenticatedRestClient(),
                        analyticsManager = SalesforceAnalyticsManager.getUnauthenticatedInstance()
                    )
                }
        }
    }

    /**
     * Refreshes [user]
     */
    fun refresh(): Future<User> {
        // The stored user is replaced only after the new one is fully built; readers keep the
        // previous one until then.
        return executor.submit(Callable {
            refreshUnsafe().apply {
                atomicUser.set(this)
            }
        })
    }

    /**
     * Logs out current user
     * @param frontActivity front most activity, may be null
     * @param showLoginPage whether to show the login UI after the logout
     */
    fun logout(frontActivity: Activity? = null, showLoginPage: Boolean = true): Future<Unit> {
        // Queued behind any pending refresh. The stored user is not updated here, so call refresh
        // afterwards to see the guest.
        return executor.submit(Callable {
            sdkManager.logout(frontActivity, showLoginPage)
        })
    }

    /**
     * Change user to another.
     */
    fun switchToNewUser() {
        sdkManager.userAccountManager.switchToNewUser()
    }
}
