package com.obnerex.community.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.intent.Intended
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import javax.inject.Inject
import org.apache.cordova.engine.SystemWebChromeClient

/**
 * The community web view's chrome client; it lets the page's file inputs pick files.
 */
class CommunityWebChromeClient(
    private val activity: CommunitiesWebviewActivity,
    private val logger: Logger,
    parentEngine: CommunityWebViewEngine
) : SystemWebChromeClient(parentEngine) {

    @Inject
    lateinit var sdkManager: CommunitySDKManager

    /**
     * Opens a picker for the types the page accepts ([MimeTypeFileParams]); an image request is
     * offered through a chooser, so a gallery can answer it as well as a file manager. The picked
     * files, or null when the pick is cancelled, go to [filePathCallback].
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val params = MimeTypeFileParams(fileChooserParams)
        val intent = params.createIntent().let { intent ->
            if (Intended(intent).toGetImageFile) Intent.createChooser(intent, params.title) else intent
        }

        // A var, so the callback can unregister the very launcher that register returns.
        var launcher: ActivityResultLauncher<Intent>? = null
        // Goes through the registry directly, since registerForActivityResult cannot register once
        // the activity is started.
        launcher = activity.activityResultRegistry.register(
            FILE_CHOOSER_KEY,
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            filePathCallback.onReceiveValue(
                if (result.resultCode == Activity.RESULT_OK) result.data?.pickedUris() else null
            )
        }
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            logger.w("No app can pick files", e)
            launcher.unregister()
            // The callback must be answered, here with null, or the page's file input cannot open
            // a picker again.
            filePathCallback.onReceiveValue(null)
        }
        // True tells the web view that this client handles the pick and will call
        // filePathCallback.
        return true
    }

    /**
     * Several picked files come as clip data, a single one as the intent's data.
     */
    private fun Intent.pickedUris(): Array<Uri>? =
        clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: data?.let { arrayOf(it) }

    private companion object {
        const val FILE_CHOOSER_KEY = "community_file_chooser"
    }
}
