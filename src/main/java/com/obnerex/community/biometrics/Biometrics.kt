package com.obnerex.community.biometrics

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.app.await
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager

/**
 * The biometric lock: a logged-in user who turned it on gets [CommunityFingerprintAuthFragment]
 * over the app each time it comes to the foreground. Each user is asked once, after login, whether
 * to turn it on; the answer is kept per user.
 */
class Biometrics(
    private val application: Application,
    private val sdkManager: CommunitySDKManager,
    private val userManager: UserManager,
    private val logger: Logger
) {

    private val preferences by lazy {
        application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }

    /**
     * Set by onActivityResult and consumed by takePasscodeUnlock on the next resume.
     */
    private var unlockedByPasscode = false

    /**
     * Shows the lock over [activity] when the current user has turned it on. Guests and the login
     * screen never get it, and a lock that is already showing is left as it is.
     */
    suspend fun lock(activity: Activity) {
        // The login screen is never covered, and a finishing or destroyed activity cannot show a
        // fragment.
        if (sdkManager.loginActivityClass.isInstance(activity) || activity.isFinishing || activity.isDestroyed) return
        val user = userManager.refresh().await() as? User.LoggedIn ?: return
        // The lock stays off unless the user chose it, and a lock already shown is not shown a
        // second time.
        if (!preferences.getBoolean(user.enabledKey, false) || activity.lockFragment != null) return

        logger.i("Showing the biometric lock")
        // executePendingTransactions makes the fragment findable by tag at once, so the
        // lockFragment check on a following call sees it. Showing after the state is saved throws
        // IllegalStateException; the lock is then skipped and only logged.
        try {
            CommunityFingerprintAuthFragment().show(activity.fragmentManager, LOCK_TAG)
            activity.fragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            logger.w("Could not show the biometric lock", e)
        }
    }

    /**
     * Asks the logged-in user once, over the community screen, whether to unlock the app with
     * biometrics. Either answer is final for that user.
     */
    suspend fun askOnce(activity: Activity) {
        if (activity !is CommunitiesWebviewActivity || activity.isFinishing || activity.isDestroyed) return
        val user = userManager.refresh().await() as? User.LoggedIn ?: return
        // While the lock is up the user is not asked. The asked flag stays unset, so a later
        // resume asks instead.
        if (preferences.getBoolean(user.askedKey, false) || activity.lockFragment != null) return

        // Marked as asked before the dialog shows, so a second resume does not ask again.
        preferences.edit().putBoolean(user.askedKey, true).apply()
        // The dialog cannot be cancelled, so the user must pick a button. Declining leaves enabled
        // unset while asked stays true.
        AlertDialog.Builder(activity)
            .setTitle(R.string.confirm_biometrics_title)
            .setMessage(R.string.confirm_biometrics)
            .setCancelable(false)
            .setPositiveButton(R.string.enroll_biometrics) { _, _ ->
                preferences.edit().putBoolean(user.enabledKey, true).apply()
                logger.i("Biometric lock turned on")
            }
            .setNegativeButton(R.string.biometric_enroll_cancel) { _, _ ->
                logger.i("Biometric lock left off")
            }
            .show()
    }

    /**
     * Dismisses the lock when the device credential screen that its "use passcode" button started
     * reports success. For the activity's onActivityResult.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        if (requestCode == PASSCODE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            unlockedByPasscode = true
            activity.lockFragment?.dismiss()
        }
    }

    /**
     * Whether the passcode unlocked the app since the last call: the resume that follows the
     * credential screen is then no return to the foreground that locks.
     */
    fun takePasscodeUnlock() = unlockedByPasscode.also { unlockedByPasscode = false }

    private val Activity.lockFragment
        get() = fragmentManager.findFragmentByTag(LOCK_TAG) as? CommunityFingerprintAuthFragment

    /**
     * Keyed by org and user id, so each account on the device keeps its own choice.
     */
    private val User.LoggedIn.enabledKey get() = "enabled_${userAccount.orgId}_${userAccount.userId}"
    private val User.LoggedIn.askedKey get() = "asked_${userAccount.orgId}_${userAccount.userId}"

    internal companion object {
        private const val PREFERENCES = "biometrics"
        private const val LOCK_TAG = "biometric_lock"
        // The request code CommunityFingerprintAuthFragment starts the device credential screen with.
        const val PASSCODE_REQUEST_CODE = 70
    }
}
