/*
 * Starts App Center crash reporting so that each crash report carries the unified local log as an
 * attachment. It also opens an email app with feedback prefilled from the app name, the current
 * user id and a log upload result. Both paths record global markers through the delegated scope. A
 * missing email app produces a toast and an error marker instead of an exception.
 */
package com.obnerex.community.feedback

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport
import com.obnerex.community.app.toast
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FeedbackManager(
    val application: Application,
    val facade: AndroidFacade3,
    private val userManager: UserManager,
    val logger: Logger,
    private val logUploader: AppCenterLogUploader,
    val localLogConsumer: LocalLogConsumer,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * Read again on each access, so signing in or out after construction is reflected; guests
     * yield null.
     */
    private val userId get() = userManager.user.let { user ->
        when (user) {
            is User.Guest -> null
            is User.LoggedIn -> user.userAccount.userId
        }
    }

    /**
     * Sets up AppCenter crash tracking.
     */
    suspend fun registerForCrashes() = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; the secret comes from feature configuration and is null when
        // no App Center settings exist.
        AppCenter.start(application, facade.features.crashes.appCenter?.appSecret?.toString(), Crashes::class.java)

        Crashes.setListener(object : AbstractCrashesListener() {
            override fun getErrorAttachments(report: ErrorReport): MutableList<ErrorAttachmentLog> {
                // The listener callback is not suspending, so runBlocking waits for the suspend
                // log read before returning the attachment list.
                return runBlocking {
                    mutableListOf (
                        ErrorAttachmentLog.attachmentWithText(localLogConsumer.consumeUnified(), "Unified log")
                    )
                }
            }
        })

        mark(GlobalMarker.FeedbackRegisteredAppCenter)
        logger.i("AppCenter registered")
    }

    /**
     * Send email feedback.
     */
    suspend fun sendFeedback() = try {
        application.startActivity(
            Intent(Intent.ACTION_SENDTO).apply {
                PrePopulatedFeedback("feedback@support.example", application.getAppName(), userId).apply {
                    // The log upload finishes while the intent is built, so the activity starts
                    // only after it returns.
                    data = Uri.parse(fullMailTo(logUploader.upload()))
                }
                // Required because the activity is started from the Application context rather
                // than from an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        ).also {
            mark(GlobalMarker.FeedbackOpenedExternalApp)
        }
    } catch (e: ActivityNotFoundException) {
        "An email client is needed to send feedback.".toast()
        markError(GlobalMarker.FeedbackOpenedExternalApp) {
            setErrorReason("NoAppFound")
        }
    }

    private fun Application.getAppName() = applicationInfo.let {
        // A labelRes of 0 means there is no label resource, so the raw non-localized label is used
        // instead.
        when (it.labelRes) {
            0 -> it.nonLocalizedLabel.toString()
            else -> getString(it.labelRes)
        }
    }
}
