/*
 * Starts a native file download for a record, but only when the current user is signed in. Guests
 * get a login dialog instead. For signed-in users a DownloadRequestProcessor resolves the file,
 * and a downloadable result goes to Android's DownloadManager with the user's bearer token,
 * followed by a snackbar and a success marker. Unsupported or failed lookups record an error
 * marker and then throw, so callers must catch the exception.
 */
package com.obnerex.community.downloads

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.app.snack
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerManager
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.sfdcid.SfdcId
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Marker calls go to the delegated markerScope, and the same scope is passed to the processor.
 */
internal class CommunityNativeDownloadManager(
        internal val activity: CommunitiesWebviewActivity,
        private val userManager: UserManager,
        private val markerScope: MarkerScope<GlobalMarker>
) : NativeDownloadManager, MarkerScope<GlobalMarker> by markerScope {
    override suspend fun enqueue(id: SfdcId?, fieldType: String?) {
        // In the guest branch the call returns as soon as the dialog is shown, and no download is
        // queued.
        when (val user = userManager.user) {
            is User.Guest -> promptForLogin()
            is User.LoggedIn -> {
                val processor = DownloadRequestProcessor(activity, user, markerScope)
                when (val result = processor.findFile(id, fieldType)) {
                    is FindDownloadableResult.Downloadable -> {
                        val downloadManager =
                                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // The token is copied into the header at enqueue time, and the system
                        // fetches the file later. The notification stays after completion, and
                        // both mobile and Wi-Fi are allowed.
                        downloadManager.enqueue(
                                DownloadManager.Request(result.url.toUri())
                                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                                        .setMimeType(result.mimeType)
                                        .setTitle(result.fileName)
                                        .addRequestHeader("Authorization", "Bearer ${user.restClient.authToken}")
                        )

                        notifyDownloadStarted()

                        mark(GlobalMarker.NativeDownloadsEnqueuedFileInAndroidDownloadManager)
                    }
                    is FindDownloadableResult.Unsupported -> {
                        // Unsupported files record the same marker as success, but as an error,
                        // before throwing.
                        markError(GlobalMarker.NativeDownloadsEnqueuedFileInAndroidDownloadManager)
                        throw Exception("UnsupportedFile")
                    }
                    is FindDownloadableResult.Error -> {
                        markError(GlobalMarker.NativeDownloadsEnqueuedFileInAndroidDownloadManager)
                        // The processor's reason becomes the exception's cause.
                        throw Exception("Error", result.reason)
                    }
                }
            }
        }
    }

    private suspend fun notifyDownloadStarted() {
        // The snackbar is attached to the activity's view with the coordinator id.
        activity.getString(R.string.downloadStarted).snack(
                activity.findViewById<CoordinatorLayout>(com.obnerex.community.library.R.id.coordinator),
                4000
        )
    }

    private suspend fun promptForLogin(): AlertDialog {
        // The dialog must be built and shown on the main thread, because enqueue may run on
        // another dispatcher.
        return withContext(Dispatchers.Main) {
            mark(GlobalMarker.NativeDownloadsPromptedLogin)
            AlertDialog.Builder(activity, com.obnerex.community.library.R.style.AlertDialogCustom)
                    .setMessage(R.string.download_log_in_message)
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        activity.launch {
                            markWarn(GlobalMarker.NativeDownloadsStartedLogin) {
                                setErrorReason("UserPressedNoOnDialog")
                            }
                        }
                        dialog.dismiss()
                    }
                    .setPositiveButton(
                            R.string.download_log_in_proceed
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // The marker is launched without waiting, so authenticate runs right away.
                        activity.launch { mark(GlobalMarker.NativeDownloadsStartedLogin) }
                        activity.authenticate(null)
                    }
                    .show()
        }
    }
}

/**
 * Converts by parsing the URL's string form.
 */
internal fun URL.toUri(): Uri  = Uri.parse(toString())
