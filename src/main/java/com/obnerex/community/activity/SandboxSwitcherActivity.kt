/*
 * onCreate builds the server list once from getLabelList, checks the currently selected row, and
 * pre-fills the custom URL field from any stored custom server. The custom URL field is visible
 * only while Custom is the checked row, and it is updated on each row click. Log in runs select in
 * a main-scope coroutine. Production and Sandbox are selected directly, and Custom only after
 * testUrl accepts the typed URL. The user is then logged out and refreshed off the main thread.
 */
package com.obnerex.community.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.R
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.config.LoginServerManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets the user switch the login server between Production, Sandbox (when the settings name a
 * second server) and a Custom login URL. Choosing one logs the user out to the login screen of
 * the newly selected server.
 */
class SandboxSwitcherActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    @Inject
    lateinit var loginServerManager: LoginServerManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var facade: AndroidFacade3

    private lateinit var serverList: ListView
    private lateinit var customUrlText: EditText
    private lateinit var errorText: TextView
    private lateinit var logInButton: Button
    private lateinit var labelList: LabelList

    override fun onCreate(savedInstanceState: Bundle?) {
        CommunityLibraryInjector.component.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sandbox_switcher)

        serverList = findViewById(R.id.sandbox_servers)
        customUrlText = findViewById(R.id.sandbox_custom_url)
        errorText = findViewById(R.id.sandbox_error)
        logInButton = findViewById(R.id.sandbox_log_in)

        // labelList is kept in a field because checkedLabel maps a row position back to its Label;
        // rows and labels share one order.
        labelList = loginServerManager.getLabelList(facade.buildTypeX)
        serverList.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_single_choice,
            labelList.labels.map { it.text }
        )
        // selectedIdx is -1 when the current server is not offered, for example Sandbox selected
        // in a Playground build, and then no row is checked.
        if (labelList.selectedIdx >= 0) {
            serverList.setItemChecked(labelList.selectedIdx, true)
        }
        // The field is filled even when Custom is not checked, so switching to Custom shows the
        // stored URL.
        loginServerManager.getCustomServer()?.let { customUrlText.setText(it.url.toString()) }
        // Sets the field's visibility for the initially checked row.
        showCustomUrl()

        serverList.setOnItemClickListener { _, _, _, _ -> showCustomUrl() }
        findViewById<Button>(R.id.sandbox_dismiss).setOnClickListener { finish() }
        // With no row checked, checkedLabel is null and the tap does nothing.
        logInButton.setOnClickListener {
            checkedLabel?.let { launch { select(it) } }
        }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CommunityLibraryInjector.component.getBiometrics().onActivityResult(this, requestCode, resultCode)
    }

    /**
     * Example: with rows Production, Sandbox, Custom and row 2 checked, this gives Custom. With
     * none checked the position is -1, and getOrNull gives null.
     */
    private val checkedLabel: Label?
        get() = labelList.labels.getOrNull(serverList.checkedItemPosition)

    private fun showCustomUrl() {
        customUrlText.visibility =
            if (checkedLabel?.text == Server.CUSTOM_LABEL) View.VISIBLE else View.GONE
    }

    private suspend fun select(label: Label) {
        // The button stays off while a custom URL is tested and while logging out; only a test
        // error turns it back on.
        logInButton.isEnabled = false
        errorText.visibility = View.GONE

        when (label.text) {
            Server.PRODUCTION_LABEL -> loginServerManager.selectProduction(facade.buildTypeX)
            Server.SANDBOX_LABEL -> loginServerManager.selectSandbox(facade.buildTypeX)
            // A custom URL is tested as a login URL before selection. On error, the message comes
            // from getMessage and no server is selected.
            Server.CUSTOM_LABEL -> when (val result = testUrl(customUrlText.text.toString(), UrlType.Login)) {
                is TestUrlResult.Success -> loginServerManager.selectCustom(result.url)
                is TestUrlResult.Error -> {
                    errorText.text = result.getMessage(this)
                    errorText.visibility = View.VISIBLE
                    logInButton.isEnabled = true
                    return
                }
            }
        }

        // The logout finishes this activity and opens the login screen of the selected server.
        withContext(Dispatchers.IO) {
            // Both futures are waited for with blocking get() calls, which is why they run on the
            // IO dispatcher; logout completes before refresh starts.
            userManager.logout(this@SandboxSwitcherActivity, true).get()
            userManager.refresh().get()
        }
    }
}

/**
 * The servers to choose from, with the selected one (-1 when the selected server is none of them):
 * Production and, when the settings name a second server, Sandbox for a Publisher build; Custom
 * for every build.
 */
internal fun LoginServerManager.getLabelList(buildTypeX: BuildTypeX): LabelList {
    // listOfNotNull drops each label whose takeIf fails. A Publisher build with a sandbox server
    // gets three rows and one without it gets two, while a Playground build gets only Custom.
    val labels = listOfNotNull(
        Server.PRODUCTION_LABEL.takeIf { buildTypeX is BuildTypeX.Publisher },
        Server.SANDBOX_LABEL.takeIf { buildTypeX is BuildTypeX.Publisher && buildTypeX.sandboxServer != null },
        Server.CUSTOM_LABEL
    )
    // Other and None map to null, and indexOf(null) on a list of non-null labels gives -1.
    val selected = when (getSelected()) {
        is Server.Production -> Server.PRODUCTION_LABEL
        is Server.Sandbox -> Server.SANDBOX_LABEL
        is Server.Custom -> Server.CUSTOM_LABEL
        Server.Other, Server.None -> null
    }
    return LabelList(labels.map { Label(it) }, labels.indexOf(selected))
}
