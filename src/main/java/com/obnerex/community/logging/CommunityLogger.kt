/*
 * Logs through the Salesforce hybrid logger under one tag, and each message is prefixed with the
 * simple class name of the code that called the logger. Building the singleton sets the Mobile SDK
 * and Cordova log levels to INFO before any message is logged. The e and w overloads that take an
 * exception pass both the message and the printed stack trace through a GDPR redactor. The
 * overloads without an exception, and i with an exception, log the message as given.
 */
package com.obnerex.community.logging

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sfdcid.GdprRedactor
import com.salesforce.androidsdk.analytics.logger.SalesforceLogger
import com.salesforce.androidsdk.phonegap.util.SalesforceHybridLogger
import dagger.Lazy
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.inject.Inject
import javax.inject.Singleton
import org.apache.cordova.LOG

@Singleton
class CommunityLogger @Inject constructor(
    private val lazySdkManager: Lazy<CommunitySDKManager>
) : Logger {

    /**
     * Set up to leave 4 characters unredacted, anchored at the end of the value, and to redact
     * user IDs only.
     */
    private val redactor = GdprRedactor.builder()
            .nonRedactedLength(4)
            .anchorNonRedacted(GdprRedactor.Anchor.END)
            .redactUserIdsOnly(true)
            .build()

    companion object {
        private const val TAG = "CommunityApp"
    }

    init {
        setMobileSdkLogLevel()
        setCordovaLogLevel()
    }

    private fun setMobileSdkLogLevel() = SalesforceHybridLogger.setLogLevel(SalesforceLogger.Level.INFO)

    private fun setCordovaLogLevel() = LOG.setLogLevel(LOG.INFO)

    // Simple name of the calling class, without any nested class suffix
    private fun getCallerName(): String =
        try {
            // Frame 0 is this helper and frame 1 is the logging method, so frame 2 is the caller;
            // for example, com.x.Foo$Bar becomes Foo. A shorter stack, or any other failure, falls
            // back to the placeholder.
            Throwable().stackTrace.get(2).className.substringAfterLast('.').substringBefore('$')
        } catch (e: Throwable) {
            "[Unknown source]"
        }

    override fun e(message: String) =
        SalesforceHybridLogger.e(TAG, "${getCallerName()}: $message")

    override fun e(message: String, exception: Throwable) =
        SalesforceHybridLogger.e(TAG, "${getCallerName()}: ${redactor.redactAll(message)}\n${redactException(exception)}")

    override fun w(message: String) =
        SalesforceHybridLogger.w(TAG, "${getCallerName()}: $message")

    override fun w(message: String, exception: Throwable) =
        SalesforceHybridLogger.w(TAG, "${getCallerName()}: ${redactor.redactAll(message)}\n${redactException(exception)}")

    override fun i(message: String) =
        SalesforceHybridLogger.i(TAG, "${getCallerName()}: $message")

    override fun i(message: String, exception: Throwable) =
        SalesforceHybridLogger.i(TAG, "${getCallerName()}: $message", exception)

    /**
     * Prints the whole stack trace, including causes, into memory so that the redactor sees the
     * text of every frame.
     */
    private fun redactException(t: Throwable) =
        ByteArrayOutputStream().let { os ->
            t.printStackTrace(PrintStream(os))
            redactor.redactAll(os.toString())
        }
}
