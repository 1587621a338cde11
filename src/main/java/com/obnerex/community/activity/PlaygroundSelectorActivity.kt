/*
 * Only one of two panels is visible at a time: the EULA panel or the community panel. A main-scope
 * coroutine picks one from the stored EULA acceptance. Each button tap launches a coroutine on
 * that scope. selectCommunity disables the continue button and reads both fields through getUrl
 * and testUrl. On an error, showError re-enables the button; on success, the community and its
 * login server are stored and the community screen restarts in a fresh task. getMessage turns each
 * URL test error into the text shown under the fields, and the sandbox switcher uses it too.
 */
package com.obnerex.community.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meltafen.facade.extensions.toLogin
import com.obnerex.community.R
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.faultcheck.TestConnectionResult
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.config.LoginServerManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Lets the user of a Playground build choose the community: first the EULA is agreed to (once per
 * [BuildConfig.PLAYGROUND_EULA_VERSION]), then the community URL (and optionally its login URL) is
 * entered and tested. A working community is stored, selected as custom login server and opened.
 */
class PlaygroundSelectorActivity : AppCompatActivity(), CoroutineScope by MainScope(),
    MarkerScope<GlobalMarker> by GlobalMarkerScope {

    @Inject
    lateinit var playgroundManager: PlaygroundManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var loginServerManager: LoginServerManager

    private lateinit var eulaView: View
    private lateinit var communityView: View
    private lateinit var communityUrlText: EditText
    private lateinit var loginUrlText: EditText
    private lateinit var errorText: TextView
    private lateinit var continueButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the @Inject fields from the library component before any of the activity's code
        // uses them.
        CommunityLibraryInjector.component.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_playground_selector)
        setTitle(R.string.playground_selector_title)

        eulaView = findViewById(R.id.playground_eula)
        communityView = findViewById(R.id.playground_community)
        communityUrlText = findViewById(R.id.playground_community_url)
        loginUrlText = findViewById(R.id.playground_login_url)
        errorText = findViewById(R.id.playground_error)
        continueButton = findViewById(R.id.playground_continue)

        // The login URL field is hidden unless advanced options are checked. getUrl treats a
        // hidden field as empty, so unchecking discards a typed login URL without clearing its
        // text.
        findViewById<CheckBox>(R.id.playground_advanced_options).setOnCheckedChangeListener { _, isChecked ->
            loginUrlText.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<Button>(R.id.playground_eula_agree).setOnClickListener {
            launch { acceptEula() }
        }
        continueButton.setOnClickListener {
            launch { selectCommunity() }
        }

        // The panel shown depends on whether hasAcceptedEula reports acceptance for the current
        // PLAYGROUND_EULA_VERSION. Until this coroutine runs, the layout's own visibility stands.
        launch {
            mark(GlobalMarker.PlaygroundShowingActivity)
            if (playgroundManager.hasAcceptedEula(BuildConfig.PLAYGROUND_EULA_VERSION)) {
                showCommunity()
            } else {
                showEula()
            }
        }
    }

    /**
     * Cancelling the scope stops any running acceptEula or selectCommunity coroutine before the
     * views are torn down.
     */
    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Biometric prompt results are passed to the shared Biometrics object, as the community
        // screen and sandbox switcher also do.
        CommunityLibraryInjector.component.getBiometrics().onActivityResult(this, requestCode, resultCode)
    }

    private fun showEula() {
        // Loads the EULA's HTML location from playgroundManager into the panel's own web view,
        // then swaps the panels.
        findViewById<WebView>(R.id.playground_eula_webview)
            .loadUrl(playgroundManager.eula!!.html.toString())
        communityView.visibility = View.GONE
        eulaView.visibility = View.VISIBLE
    }

    private fun showCommunity() {
        eulaView.visibility = View.GONE
        communityView.visibility = View.VISIBLE
    }

    /**
     * Acceptance is stored before the panels switch, so the next start of this screen goes
     * straight to the community panel.
     */
    private suspend fun acceptEula() {
        playgroundManager.acceptEula(BuildConfig.PLAYGROUND_EULA_VERSION)
        mark(GlobalMarker.PlaygroundAcceptedEula) {
            setAttributes("version" to BuildConfig.PLAYGROUND_EULA_VERSION)
        }
        showCommunity()
    }

    private suspend fun selectCommunity() {
        // The button stays disabled while the URLs are tested. Every error path re-enables it
        // through showError, and success leaves the screen.
        continueButton.isEnabled = false
        errorText.visibility = View.GONE

        val community = when (val communityUrl = getUrl(communityUrlText, UrlType.Community, false)) {
            is GetUrlResult.Success ->
                when (val loginUrl = getUrl(loginUrlText, UrlType.Login, true)) {
                    is GetUrlResult.Success -> ValidCommunity(communityUrl.url, loginUrl.url, communityUrl.url.host)
                    GetUrlResult.SuccessButEmpty ->
                        ValidCommunity(communityUrl.url, communityUrl.url.toLogin, communityUrl.url.host)
                    is GetUrlResult.Error -> return showError(loginUrl.testUrlError)
                }
            is GetUrlResult.Error -> return showError(communityUrl.testUrlError)
            GetUrlResult.SuccessButEmpty -> return showError(TestUrlResult.Error.Empty)
        }

        // The community is stored and its login URL selected as custom server before the community
        // screen starts, because its openCommunity reads the stored community.
        mark(GlobalMarker.PlaygroundUrlEntered, SetCommunityUrl(community.communityUrl.toString()))
        playgroundManager.setCommunity(community)
        loginServerManager.selectCustom(community.loginUrl)
        mark(GlobalMarker.IsCommunitySelected, PlaygroundUsageSnapshot(community, userManager.user))

        // NEW_TASK with CLEAR_TASK removes every activity of the task, including any earlier
        // community screen, so the new one reads the freshly stored community.
        startActivity(
            Intent(this, CommunitiesWebviewActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    /**
     * Tests the URL typed into [editText]. The login URL field is optional: with [isOptional], an
     * empty (or hidden) field gives [GetUrlResult.SuccessButEmpty].
     */
    private suspend fun getUrl(editText: EditText, urlType: UrlType, isOptional: Boolean): GetUrlResult {
        // A hidden field counts as empty, whatever text it still holds.
        val text = if (editText.visibility == View.VISIBLE) editText.text.toString() else ""
        // Example: a hidden or blank login field with isOptional true gives SuccessButEmpty
        // without a test. A blank community field is not optional, so it still goes to testUrl.
        if (isOptional && text.isBlank()) {
            return GetUrlResult.SuccessButEmpty
        }
        return when (val result = testUrl(text, urlType)) {
            is TestUrlResult.Success -> GetUrlResult.Success(result.url)
            is TestUrlResult.Error -> GetUrlResult.Error(result)
        }
    }

    /**
     * A failed connection test is marked by the class name of its inner connection error, such as
     * HttpError. Other errors are marked by their own class name, such as Empty or Invalid.
     */
    private suspend fun showError(error: TestUrlResult.Error) {
        markError(GlobalMarker.PlaygroundUrlEntered) {
            setAttributes(
                "error" to when (error) {
                    is TestUrlResult.Error.TestConnectionFailed -> error.testConnectionError::class.simpleName
                    else -> error::class.simpleName
                }
            )
        }
        errorText.text = error.getMessage(this)
        errorText.visibility = View.VISIBLE
        continueButton.isEnabled = true
    }
}

/**
 * The text the selector shows for each [TestUrlResult.Error].
 */
internal fun TestUrlResult.Error.getMessage(context: Context): String =
    when (this) {
        TestUrlResult.Error.Empty -> context.getString(R.string.playground_invalid_url_empty_url)
        TestUrlResult.Error.Invalid -> context.getString(R.string.playground_invalid_url_invalid_url)
        is TestUrlResult.Error.TestConnectionFailed -> when (val error = testConnectionError) {
            // Each certificate problem gets its own text. HttpError fills its status code into the
            // failed-request message, while UnknownHost and NotConnectable share the message
            // without a code.
            TestConnectionResult.Error.CertificateChainIncomplete ->
                context.getString(R.string.playground_validation_error_cert_chain)
            TestConnectionResult.Error.CertificateInvalid ->
                context.getString(R.string.playground_validation_error_cert_invalid)
            is TestConnectionResult.Error.HttpError ->
                context.getString(R.string.community_request_failed_error_code, error.code)
            TestConnectionResult.Error.UnknownHost,
            is TestConnectionResult.Error.NotConnectable ->
                context.getString(R.string.community_request_failed_error)
        }
    }
