/*
 * Shows a non-cancelable, retained dialog that gates the screen behind a fingerprint scan, with
 * fallback routes when the scan can't be used. onCreate loads the logger and shake animation, and
 * onCreateView binds the buttons, status text and screen-lock alert that onResume then relies on.
 * Each resume resets the UI, checks hardware, permission and enrollment, and starts a scan whose
 * signal onPause cancels. A match dismisses the dialog, while failures, help messages or a missing
 * sensor reveal the passcode, logout and browser buttons. The browser coroutine runs in the
 * fragment's own main scope, which onDestroy cancels.
 */
package com.obnerex.community.biometrics

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal

import com.obnerex.community.R
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.interfaces.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CommunityFingerprintAuthFragment : DialogFragment(), CoroutineScope by MainScope() {

    /**
     * Filled from the library injector in onCreate, so it is null until then, and every use is
     * null-safe.
     */
    var logger: Logger? = null
    /**
     * Shake animation played on the sensor icon after each failed match, loaded once in onCreate
     * and reused.
     */
    private lateinit var errorAnimation: Animation
    private var openSettingsBtn: Button? = null
    private var statusText: TextView? = null
    /**
     * Built in each onCreateView, so authenticationFallback must not run before the view exists.
     */
    private lateinit var screenlockAlert: AlertDialog
    /**
     * Holds the signal of the scan started by the latest onResume, so onPause can stop it.
     */
    private var cancellationSignal: CancellationSignal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger = CommunityLibraryInjector.component.logger

        // A non-cancelable dialog is not closed by back or an outside touch, so the user leaves
        // only through a match or one of the buttons.
        isCancelable = false
        // The instance is kept across configuration changes, and onResume starts a fresh scan on
        // the new views.
        retainInstance = true

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_Presentation)

        errorAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake)
    }

    override fun onResume() {
        super.onResume()

        resetUIState()

        // Below API 23 no scan is tried, and the fallback buttons are shown in a vertical panel
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // isFingerprintEnabled writes its own status message and buttons when it returns
            // false, so no else branch is needed here.
            if (isFingerprintEnabled(activity)) {
                val fmc = FingerprintManagerCompat.from(context)
                // A new CancellationSignal is made on each resume and kept, so onPause cancels the
                // scan. A null crypto object means success proves only a fingerprint match, not
                // any key use.
                fmc.authenticate(null, 0, CancellationSignal().also { cancellationSignal = it }, object : FingerprintManagerCompat.AuthenticationCallback() {

                    // Counts failed matches for this callback only, so the count restarts at zero
                    // on every resume.
                    var attempts: Int = 0

                    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        attempts = 0
                        with(statusText) {
                            this?.setText(R.string.fingerprint_success)
                            this?.setTextColor(Color.GREEN)
                        }
                        // dismiss needs an attached fragment manager, and the callback may arrive
                        // after the fragment has been detached.
                        if (fragmentManager != null) {
                            dismiss()
                        }
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        with(statusText) {
                            this?.text = resources.getString(R.string.fingerprint_failed)
                            this?.setTextColor(Color.RED)
                        }
                        // The icon is looked up from the current view on each failure rather than
                        // being cached.
                        view.findViewById<ImageView>(R.id.biometric_icon).startAnimation(errorAnimation)

                        // Traced: the first failure gives 1 and shows the passcode button, and
                        // later failures keep it shown.
                        attempts++
                        if (attempts >= 1) {
                            view.findViewById<Button>(R.id.use_passcode_button)?.visibility = View.VISIBLE
                        }

                        // Traced: the fifth consecutive failure resets the count to 0 and shows
                        // the alert, so the sixth failure counts as 1 again and the alert returns
                        // on the tenth.
                        if (attempts == 5) {
                            attempts = 0
                            with(AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog)) {
                                setTitle(context.getString(R.string.max_attempts_exceeded))
                                setMessage(context.getString(R.string.try_again_later))
                                setPositiveButton(context.getString(R.string.biometric_ok)) { _, _ -> }
                                create()
                            }.show()

                            // These two buttons stay visible afterwards, because only resetUIState
                            // hides them again.
                            view.findViewById<Button>(R.id.biometric_logout_button)?.visibility = View.VISIBLE
                            view.findViewById<Button>(R.id.biometric_browser_button)?.visibility = View.VISIBLE
                        }
                    }

                    // Help codes such as a partial or dirty scan only show the platform's text in
                    // red; they don't count as failures.
                    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                        super.onAuthenticationHelp(helpMsgId, helpString)
                        with(statusText) {
                            this?.text = helpString.toString()
                            this?.setTextColor(Color.RED)
                        }
                    }
                }, null)
            }
        } else {
            // The layout matches the no-hardware case, but without touching the settings button.
            statusText?.text = activity.getString(R.string.fingerprint_unavailable)

            view.findViewById<LinearLayout>(R.id.buttonPanel)?.orientation = LinearLayout.VERTICAL
            view.findViewById<Button>(R.id.biometric_browser_button)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.biometric_logout_button)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.use_passcode_button)?.visibility = View.VISIBLE
        }
    }

    /**
     * The scan is cancelled before the superclass pause so that no callback reaches the UI while
     * it is in the background.
     */
    override fun onPause() {
        cancellationSignal?.cancel()
        super.onPause()
    }

    /**
     * Cancels the main scope the class delegates to, which stops any browser launch still running.
     */
    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    /**
     * The dialog's title bar is removed; the layout draws its own content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dlg = super.onCreateDialog(savedInstanceState)
        dlg.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Pressing back does not close this non-cancelable dialog, so key-down reveals every
        // fallback button instead.
        dlg.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    view.findViewById<Button>(R.id.use_passcode_button)?.visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.biometric_logout_button)?.visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.biometric_browser_button)?.visibility = View.VISIBLE
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's own back handling still
            // runs.
            false
        }
        return dlg
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fingerprint_dialog, container, false)

        // Unlike the other buttons, this one is kept in a field because resetUIState and
        // isFingerprintEnabled toggle it.
        openSettingsBtn = view?.findViewById(R.id.open_settings_button)
        openSettingsBtn?.setOnClickListener {
            try {
                ContextCompat.startActivity(activity, Intent(Settings.ACTION_SECURITY_SETTINGS), null)
            } catch (ex: Exception) {
                logger?.e("Failed to open Device Settings", ex)
            }
        }

        // These lookups use no null check, so the layout must contain all three buttons.
        view.findViewById<Button>(R.id.use_passcode_button).setOnClickListener {
            authenticationFallback()
        }

        // Logout goes through the injected SDK manager, then closes the dialog if it is still
        // attached.
        view.findViewById<Button>(R.id.biometric_logout_button).setOnClickListener {
            CommunityLibraryInjector.component.sdkManager.logout(activity)
            if (fragmentManager != null) {
                dismiss()
            }
        }

        // openCommunityInBrowser is called from a coroutine on the main scope, so it can suspend
        // without blocking the click handler.
        view.findViewById<Button>(R.id.biometric_browser_button).setOnClickListener {
            launch {
                this@CommunityFingerprintAuthFragment.openCommunityInBrowser()
            }
        }

        // Bound after inflation, so resetUIState and the callbacks write to the status text of the
        // current view.
        statusText = view.findViewById(R.id.biometric_status)

        // The alert is built with each view, for the activity that shows it (the fragment outlives
        // its activity), and reused. authenticationFallback shows it only when no screen-lock
        // activity can be started.
        screenlockAlert = with(AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog)) {
            setTitle(context.getString(R.string.no_screen_lock))
            setMessage(context.getString(R.string.create_screen_lock))
            setPositiveButton(context.getString(R.string.open_settings)) { _, _ ->
                ContextCompat.startActivity(activity, Intent(Settings.ACTION_SECURITY_SETTINGS), null)
            }
            create()
        }

        return view
    }

    /**
     * Returns the dialog to its idle look, with the prompt text, a horizontal panel and every
     * extra button hidden, before onResume decides what to reveal.
     */
    private fun resetUIState() {
        with(statusText) {
            this?.setText(R.string.touch_sensor)
            this?.setTextColor(resources.getColor(com.salesforce.androidsdk.hybrid.R.color.sf__hint_color))
        }
        // The horizontal orientation is set back explicitly because the no-hardware and
        // not-enrolled paths switch the panel to vertical.
        view.findViewById<LinearLayout>(R.id.buttonPanel)?.orientation = LinearLayout.HORIZONTAL
        openSettingsBtn?.visibility = View.GONE
        view.findViewById<Button>(R.id.biometric_browser_button)?.visibility = View.GONE
        view.findViewById<Button>(R.id.biometric_logout_button)?.visibility = View.GONE
        view.findViewById<Button>(R.id.use_passcode_button)?.visibility = View.GONE
    }

    /**
     * Prompt the user for an alternative form of authentication
     */
    private fun authenticationFallback() {
        val manager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // With a null title and description, the system's default text is used; on a device with
        // no secure lock screen this returns null, and starting a null intent throws.
        val passcodeIntent = manager.createConfirmDeviceCredentialIntent(null, null)
        try {
            // The result goes to the activity, not this fragment, under the passcode request code.
            activity.startActivityForResult(passcodeIntent, Biometrics.PASSCODE_REQUEST_CODE)
        } catch (ex: Exception) {
            // The alert is reused across calls, so it is shown only if it isn't already open,
            // which prevents stacked copies.
            if (!screenlockAlert.isShowing) {
                screenlockAlert.show()
            }
        }
    }

    /**
     * Checks the three conditions in order and stops at the first one missing; each failing branch
     * sets its own message and buttons.
     */
    private fun isFingerprintEnabled(activity: Activity): Boolean {
        val fmc = FingerprintManagerCompat.from(activity)
        if (!fmc.isHardwareDetected) {
            logger?.w("Device lacks fingerprint hardware")
            statusText?.text = context.getString(R.string.no_fingerprint_hardware)
            statusText?.setTextColor(Color.RED)
            view.findViewById<Button>(R.id.biometric_logout_button)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.biometric_browser_button)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.use_passcode_button)?.visibility = View.VISIBLE
            return false
        }

        // When permission is missing, the request goes to the activity and false is returned with
        // the UI left in its reset state; the scan waits for a later resume.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.USE_FINGERPRINT), 60)
            return false
        }

        // The enrollment branch alone reveals the settings button, letting the user add a
        // fingerprint.
        if (!fmc.hasEnrolledFingerprints()) {
            statusText?.text = context.getString(R.string.no_fingerprints_enrolled)
            statusText?.setTextColor(Color.RED)
            openSettingsBtn?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.biometric_logout_button)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.biometric_browser_button)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.use_passcode_button)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.buttonPanel)?.orientation = LinearLayout.VERTICAL
            return false
        }

        // Reached only when hardware, permission and at least one enrolled fingerprint are all
        // present.
        return true
    }
}
