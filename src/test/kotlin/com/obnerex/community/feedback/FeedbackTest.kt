/*
 * Runs the feedback flow on the started Application under Robolectric. At start, crash reporting
 * must be configured, and its crash listener must attach the current log. sendFeedback must try to
 * upload the logs, then open a mail draft whose diagnostic lines hold the upload's outcome.
 * Markers stored for each step are counted, so the class clears earlier ones, and withNoNetwork
 * compares counts before and after. A last run with no mail activity expects a toast and an error
 * marker.
 */
package com.obnerex.community.feedback

import android.content.Intent
import android.net.Uri
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.CrashesListener
import com.microsoft.appcenter.crashes.model.ErrorReport
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.clearStoredMarkers
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.storedMarkers
import com.salesforce.androidsdk.analytics.logger.SalesforceLogger
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent.ErrorType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    companion object {
        /**
         * The logger's redactor keeps only the last four characters of this id.
         */
        const val USER = "005000000000001AAA"

        @BeforeClass
        @JvmStatic
        fun boxStore() {
            assumeBoxStoreRuns()
            // Once per class, so the single() marker checks below find no entries from before.
            clearStoredMarkers() // those of earlier tests' starts
        }
    }

    @Test
    fun `feedback mail after the logs went to the upload, and crash reports carry the log`() {
        val app = RuntimeEnvironment.getApplication() // the real Application, started
        val component = CommunityLibraryInjector.component
        val feedback = component.getFeedbackManager()
        // crash reporting, registered at start
        idleUntil { storedMarkers(GlobalMarker.FeedbackRegisteredAppCenter).isNotEmpty() }
        assertTrue(AppCenter.isConfigured())
        // Reads the private secret field by reflection to check which secret the start configured.
        assertEquals("3f2b8c1e-6a4d-4e7b-9c15-2d8e0a7b5f43", field(AppCenter.getInstance(), "mAppSecret"))
        // The test calls the registered listener directly, as the SDK would when it prepares a
        // crash report.
        val crashes = field(Crashes.getInstance(), "mCrashesListener") as CrashesListener
        component.logger.i("before the crash")
        // Exactly one attachment: the current log as text, headed by the metadata block.
        val attachment = crashes.getErrorAttachments(ErrorReport()).single()
        assertTrue(String(attachment.data).let { it.startsWith("--- START LOG: Metadata") && "before the crash" in it })

        // These lines come before the upload, so they must be gone from the log afterwards. The
        // SmartStore line goes through the SDK's own logger.
        component.logger.e("Upload failed for $USER", IllegalStateException("no token for $USER"))
        SalesforceLogger.getLogger("SmartStore", app).i("Store", "smartstore line", null)
        // runBlocking lets sendFeedback finish before the intent is read, and withNoNetwork also
        // waits for the upload marker.
        withNoNetwork { runBlocking { feedback.sendFeedback() } }
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Decoded so the subject and body can be matched as plain text.
        val mailTo = Uri.decode(mail.dataString)
        assertTrue(mailTo, mailTo.startsWith("mailto:feedback@support.example?subject=Android feedback for Community ("))
        assertTrue(mailTo, "User id: guest user\n" in mailTo)
        // After the failed upload, the diagnostic id is the connection error message, and the link
        // line repeats it.
        val reason = Regex("Diagnostic id: (.*)\n").find(mailTo)!!.groupValues[1]
        assertEquals("Failed to connect to /127.0.0.1:1", reason)
        assertTrue(mailTo, "Diagnostic link: $reason\n" in mailTo)
        // The failed upload is stored as ERROR, while opening the mail app still counts as INFO.
        assertEquals(ErrorType.ERROR, storedMarkers(GlobalMarker.FeedBackUploadedAppCenterLogs).single().errorType)
        assertEquals(ErrorType.INFO, storedMarkers(GlobalMarker.FeedbackOpenedExternalApp).single().errorType)

        // what the upload read is gone; lines logged since carry their caller and redacted user ids
        component.logger.w("Retry for $USER", RuntimeException("still no token for $USER"))
        val logs = runBlocking { feedback.localLogConsumer.consumeUnified() }
        assertTrue(logs, logs.startsWith("--- START LOG: Metadata\nBuild commit: "))
        assertTrue(logs, "Build type: Unknown\nCommunity URL: https://community.example.com/s/\n" in logs)
        // A line logged now starts with its calling class and is joined to its exception by " | ",
        // with the id masked in both.
        assertTrue(logs, "FeedbackTest: Retry for **************1AAA | java.lang.RuntimeException: still no token for **************1AAA" in logs)
        assertTrue(logs, "AppCenterLogUploader: Unable upload AppCenter log" in logs)
        listOf("Upload failed", "smartstore line", USER).forEach { assertFalse(it, it in logs) }

        // no mail app
        shadowOf(app).checkActivities(true)
        // After checkActivities(true), Robolectric refuses intents it cannot resolve, as on a
        // device with no mail app. The send is launched, not blocked on, and the test then idles
        // until a second open marker is stored.
        withNoNetwork { GlobalScope.launch { feedback.sendFeedback() } }
        idleUntil { storedMarkers(GlobalMarker.FeedbackOpenedExternalApp).size == 2 }
        assertEquals("An email client is needed to send feedback.", ShadowToast.getTextOfLatestToast())
        assertEquals(ErrorType.ERROR, storedMarkers(GlobalMarker.FeedbackOpenedExternalApp)[1].errorType)
    }

    /**
     * Reads a private field by reflection, making it accessible first.
     */
    private fun field(target: Any, name: String) = target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

    /** Runs [block] until its upload ended: the test JVM's proxy (pom.xml) accepts no connection, as with no network, and never out. */
    private fun <T> withNoNetwork(block: () -> T): T {
        // Counted before block runs, so a marker stored earlier does not end the wait.
        val uploads = storedMarkers(GlobalMarker.FeedBackUploadedAppCenterLogs).size
        return block().also { idleUntil { storedMarkers(GlobalMarker.FeedBackUploadedAppCenterLogs).size > uploads } }
    }
}
