/*
 * Follows the lock through a real community screen's lifecycle. After login the screen asks once
 * whether to use biometrics, and each return from the background shows the lock again; the test
 * drives returns with pause, stop, restart and resume on the controller. It answers yes, then
 * checks that Back and a failed scan leave the lock up and a matching fingerprint removes it. A
 * confirmed device passcode that comes back while the screen restarts skips the lock for that
 * return only. waitFor idles the main looper in 10 ms steps until its probe returns a value.
 */
package com.obnerex.community.biometrics

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.R
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.idleUntil
import com.obnerex.community.startCommunityScreen
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BiometricLockTest {
    companion object {
        /**
         * Runs once, before any test in the class starts the community screen.
         */
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()
    }

    @get:Rule val screens = CloseCommunityScreens()

    @Test
    fun `asked once after login, the lock then shows over the community screen on return, a match or the passcode dismisses it`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        // One enrolled fingerprint, so a scan can start and then fail or succeed.
        fingerprints.setDefaultFingerprints(1)
        UserAccountManager(app).setCurrentUser(UserAccount("005000000000001", "00D000000000001", null, null, "https://i.example.com", "t"))
        // Collects every confirm-biometrics dialog shown so far. It is used both to find the
        // prompt and to count it.
        val asked = { ShadowDialog.getShownDialogs().filter { (it as? AlertDialog)?.let { d -> shadowOf(d).title } == app.getString(R.string.confirm_biometrics_title) } }

        val controller = startCommunityScreen()
        (waitFor { asked().firstOrNull() } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Reads the fragment manager on each call, so it reflects the current state.
        fun lockShown() = controller.get().fragmentManager.fragments.filterIsInstance<CommunityFingerprintAuthFragment>().firstOrNull()
        // the app goes to the background and comes back (restart includes the start)
        controller.pause().stop().restart().resume()
        val lock = waitFor { lockShown() }
        // Still one prompt: coming back does not ask again.
        assertEquals(1, asked().size)

        // Back does not close the lock, as the isShowing check after the failed scan confirms.
        lock.dialog!!.onBackPressed()
        fingerprints.authenticationFails()
        assertTrue(lock.dialog!!.isShowing)
        assertEquals(app.getString(R.string.fingerprint_failed), lock.view!!.requireViewById<TextView>(R.id.biometric_status).text.toString())
        // After a failed scan the passcode button is offered.
        assertEquals(View.VISIBLE, lock.view!!.requireViewById<View>(R.id.use_passcode_button).visibility)
        fingerprints.authenticationSucceeds()
        shadowOf(Looper.getMainLooper()).idle()
        // A matching fingerprint removes the lock.
        assertFalse(lock.isAdded)

        // the passcode: the credential screen is another app's, full-screen over the community screen
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // A secure device plus another return, so the lock is back and the passcode path can run.
        controller.pause().stop().restart().resume()
        waitFor { lockShown() }.view!!.requireViewById<View>(R.id.use_passcode_button).performClick()
        val passcode = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL" to 70, passcode.intent.action to passcode.requestCode)
        // The credential screen covers the community screen, so the screen stops. The result
        // arrives while it is stopped, before it resumes.
        controller.pause().stop().restart()
        shadowOf(controller.get()).receiveResult(passcode.intent, Activity.RESULT_OK, null)
        controller.resume()
        // Waits about two seconds of real time (100 rounds of 20 ms sleep, each with 10 ms of
        // looper time), so a late lock would show before the assert.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(20) }
        assertNull(lockShown())
        // any other return still locks
        controller.pause().stop().restart().resume()
        // Returning again without a passcode result shows the lock again.
        waitFor { lockShown() }
    }

    /**
     * Keeps the value from the probe that ended the wait and returns that object, rather than
     * looking it up a second time.
     */
    private fun <T : Any> waitFor(what: () -> T?): T {
        var value: T? = null
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); what().also { value = it } != null }
        return value!!
    }
}
