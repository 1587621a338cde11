/*
 * Checks the biometric lock's rules on a SandboxSwitcherActivity with only the library graph
 * built. The rules cover who gets the lock, which status text and buttons each fingerprint state
 * shows, and what each button starts. Setup fakes fingerprint hardware and permission, logs in a
 * fixed user and stores that user's opt-in preference. Each test changes one of these through
 * Robolectric shadows and calls lock, which runs Biometrics.lock and returns the fragment it
 * added, or null. shows reduces a fragment to its status text plus its visible buttons, so each
 * state is checked with one equality.
 */
package com.obnerex.community.biometrics

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.SandboxSwitcherActivity
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.marker.GlobalMarkerScope
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.mysalesforce.facade.build.SETTINGS_PROPERTY
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The lock's rules over a plain screen, with the graph but not the Application (only the Playground build's case opens the BoxStore).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricLockRulesTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the shadow is extracted again on each use.
     */
    private val fingerprints get() = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
    /**
     * The SDK's account manager, used both to log the user in and to check that logout removed
     * them.
     */
    private val users = UserAccountManager(app)
    private lateinit var biometrics: Biometrics
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CommunityLibraryInjector(app)
        // Touching markerManager sets up GlobalMarkerScope before Biometrics is taken from the
        // graph, just as the graph-only analytics test does before the SDK manager is built.
        GlobalMarkerScope.markerManager
        biometrics = CommunityLibraryInjector.component.getBiometrics()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        users.setCurrentUser(UserAccount("005000000000001", "00D000000000001", null, null, "https://i.example.com", "t"))
        // the user answered yes when asked
        app.getSharedPreferences("biometrics", 0).edit().putBoolean("enabled_00D000000000001_005000000000001", true).commit()
    }

    /**
     * Each call builds a new screen and reassigns activity, then blocks until Biometrics.lock
     * returns. singleOrNull gives null when no lock fragment was added.
     */
    private fun lock(): CommunityFingerprintAuthFragment? {
        // a screen besides the community screen that the lock shows over
        activity = Robolectric.buildActivity(SandboxSwitcherActivity::class.java).setup().get()
        // lock is a suspending call, so runBlocking holds the test thread until it finishes.
        runBlocking { biometrics.lock(activity) }
        return activity.fragmentManager.fragments.filterIsInstance<CommunityFingerprintAuthFragment>().singleOrNull()
    }

    /**
     * shows filters in this order, so every expected list below follows it.
     */
    private val buttons = listOf(R.id.open_settings_button, R.id.use_passcode_button, R.id.biometric_logout_button, R.id.biometric_browser_button)

    /**
     * The status text paired with the visible buttons, in the same order as the buttons list.
     */
    private fun CommunityFingerprintAuthFragment.shows() = view!!.requireViewById<TextView>(R.id.biometric_status).text.toString() to
        buttons.filter { view!!.requireViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun `only a logged-in user who turned the lock on gets it`() {
        assertNotNull(lock())
        app.getSharedPreferences("biometrics", 0).edit().clear().commit()
        // With the stored yes cleared, the same logged-in user gets no lock.
        assertNull(lock())
        users.clearCurrentUser()
        app.getSharedPreferences("biometrics", 0).edit().putBoolean("enabled_00D000000000001_005000000000001", true).commit()
        // The yes is restored but no user is logged in, so still no lock. Both conditions are
        // needed.
        assertNull(lock())
    }

    @Test
    fun `no hardware, none enrolled and five failures each show their message and buttons`() {
        // The buttons every failure state ends with; open settings is added only when no
        // fingerprint is enrolled.
        val fallback = listOf(R.id.use_passcode_button, R.id.biometric_logout_button, R.id.biometric_browser_button)
        fingerprints.setIsHardwareDetected(false)
        assertEquals(app.getString(R.string.no_fingerprint_hardware) to fallback, lock()!!.shows())

        fingerprints.setIsHardwareDetected(true)
        // Hardware with nothing enrolled puts open settings in front of the fallback buttons.
        fingerprints.setHasEnrolledFingerprints(false)
        assertEquals(app.getString(R.string.no_fingerprints_enrolled) to listOf(R.id.open_settings_button) + fallback, lock()!!.shows())

        fingerprints.setHasEnrolledFingerprints(true)
        val fragment = lock()!!
        // Four failures show the failed status with only the passcode button.
        repeat(4) { fingerprints.authenticationFails() }
        assertEquals(app.getString(R.string.fingerprint_failed) to listOf(R.id.use_passcode_button), fragment.shows())
        // The fifth failure raises the max-attempts alert and brings back the fallback buttons,
        // still without settings.
        fingerprints.authenticationFails()
        assertEquals(app.getString(R.string.max_attempts_exceeded), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(app.getString(R.string.fingerprint_failed) to fallback, fragment.shows())
        // the scan ends with the lock
        fragment.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow's own error shows that dismissing the fragment ended the pending scan
        // request.
        assertEquals("No active fingerprint authentication request.",
            assertThrows(IllegalStateException::class.java) { fingerprints.authenticationFails() }.message)
    }

    @Test
    fun `the buttons open settings, the passcode screen, the browser, and log out`() {
        fingerprints.setIsHardwareDetected(true)
        // With hardware but nothing enrolled, all four buttons are visible.
        fingerprints.setHasEnrolledFingerprints(false)
        val fragment = lock()!!
        val started = shadowOf(activity)
        // Each click idles the main looper, so the activities and dialogs it starts are recorded
        // before the asserts.
        fun click(id: Int) = fragment.view!!.requireViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

        click(R.id.open_settings_button)
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.nextStartedActivity.action)
        click(R.id.biometric_browser_button)
        // The browser button opens the community site's root in a VIEW intent.
        started.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW to "https://community.example.com/s/", it.action to it.dataString) }
        // without a screen lock there is no passcode screen: the alert says so
        click(R.id.use_passcode_button)
        // While the device has no screen lock, the passcode button starts nothing and shows this
        // alert.
        assertEquals(app.getString(R.string.no_screen_lock), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Once the device reports a secure lock, the passcode button starts credential
        // confirmation for a result.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        click(R.id.use_passcode_button)
        val passcode = started.nextStartedActivityForResult
        assertTrue(passcode.intent.action!!.contains("CONFIRM_DEVICE_CREDENTIAL"))
        // The result is matched by this request code, so the test replies with it.
        assertEquals(70, passcode.requestCode)
        started.receiveResult(passcode.intent, Activity.RESULT_CANCELED, null)
        // A cancelled passcode leaves the lock in place.
        assertTrue(fragment.isAdded)
        // the passcode confirmed dismisses the lock
        started.receiveResult(passcode.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fragment.isAdded)

        // A new screen and lock for the logout button, since the first lock was dismissed.
        val again = lock()!!
        again.view!!.requireViewById<View>(R.id.biometric_logout_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Logout removes the current user, opens the login screen and dismisses the lock.
        assertNull(users.currentUser)
        assertEquals(CommunitiesLoginActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertFalse(again.isAdded)
    }

    @Test
    fun `in a Playground build with no community chosen the browser button opens nothing`() {
        // Only this case opens the BoxStore, so the check sits here and not on the class.
        assumeBoxStoreRuns()
        System.setProperty(SETTINGS_PROPERTY, """{"buildType": "PlaygroundPreSale", "public": {"name": "Playground"}, "features": {}}""")
        try {
            // Building the injector again after setting the property makes the graph read the
            // Playground settings.
            CommunityLibraryInjector(app)
            fingerprints.setIsHardwareDetected(false)
            lock()!!.view!!.requireViewById<View>(R.id.biometric_browser_button).performClick()
            // The test waits for the toast shown in place of the browser, then checks that no
            // activity was started.
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            // Cleared even on failure, so later tests build the graph without the Playground
            // settings.
            System.clearProperty(SETTINGS_PROPERTY)
        }
    }
}
