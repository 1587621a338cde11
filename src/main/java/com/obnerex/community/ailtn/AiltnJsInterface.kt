/*
 * Exposes native methods to the web page's JavaScript under the name "_NativeAiltn" and
 * coordinates the exchange of analytics events with it. The page calls webAppBootstrapDone once it
 * has loaded, which completes the deferred that awaitCommunityLoaded suspends on.
 * webAppReadyToReceiveAILTN asks AiltnSendLogsHandler to push the stored events, and the
 * upload-complete or upload-failed callbacks pass the outcome back to that handler.
 * deviceAttributes gives the page a JSON string of device details plus load time and connection
 * type.
 */
package com.obnerex.community.ailtn

import android.webkit.JavascriptInterface
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.JsInterface
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setJavaScriptCallbackFunction
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@WebActivityComponent.WebActivity
class AiltnJsInterface(
    val logger: Logger,
    private val networkConnectivity: NetworkConnectivity,
    private val ailtnSendLogsHandler: AiltnSendLogsHandler,
    private val userManager: UserManager,
    private val scope: CoroutineScope,
    markerScope: MarkerScope<GlobalMarker>
) : JsInterface, MarkerScope<GlobalMarker> by markerScope {

    /**
     * Only the first complete call has any effect, so a repeated bootstrap callback does not
     * resume awaiters twice.
     */
    private val communityLoaded = CompletableDeferred<Unit>()

    /**
     * A value of -1 means no load time has been assigned, and deviceAttributes reports it
     * unchanged.
     */
    internal var nativeLoadTime: Long = -1L

    /**
     * Returns at once if the page has already reported bootstrap; otherwise suspends until it
     * does.
     */
    suspend fun awaitCommunityLoaded() {
        communityLoaded.await()
    }

    @JavascriptInterface
    fun deviceAttributes(): String {
        return try {
            // Only logged-in users get the SDK attributes. Guests get an empty object, which still
            // receives the two fields added below.
            when (val user = userManager.user) {
                is User.LoggedIn -> {
                    SalesforceAnalyticsManager.getDeviceAppAttributes()?.toJson() ?: run {
                        logger.w("deviceAttributes: No device attributes found")
                        JSONObject()
                    }
                }
                is User.Guest -> JSONObject()
            }
        } catch (th: Throwable) {
            // Any throwable, including one from the user lookup, falls back to an empty object, so
            // the page always receives valid JSON.
            logger.e("deviceAttributes: Could not get device attributes", th)
            JSONObject()
        }.also {
            // Because this runs in also, the fields are added on every branch. For example, a
            // guest on WiFi with no load time set yields
            // {"nativeLoadTime":-1,"connectionType":"Wifi"}.
            it.put("nativeLoadTime", nativeLoadTime)
            val connectionType = when (networkConnectivity.connection) {
                NetworkConnectivity.Connection.Unknown -> "Unknown"
                NetworkConnectivity.Connection.NoConnection -> "No connection"
                NetworkConnectivity.Connection.WiFi -> "Wifi"
                NetworkConnectivity.Connection.TwoG -> "2G"
                NetworkConnectivity.Connection.ThreeG -> "3G"
                NetworkConnectivity.Connection.FourG -> "4G"
            }
            it.put("connectionType", connectionType)
        }.toString()
    }

    @JavascriptInterface
    fun webAppBootstrapDone() {
        // The marker is recorded in a coroutine, so the bridge call returns without waiting for
        // it, and the completion below does not depend on it.
        scope.launch {
            mark(GlobalMarker.CommunityJavaScriptCallbackInvoked) { setJavaScriptCallbackFunction(::webAppBootstrapDone) }
        }
        this.communityLoaded.complete(Unit) // Mark the community as loaded
        logger.i("The community has been loaded")
    }

    @JavascriptInterface
    fun webAppReadyToReceiveAILTN() {
        logger.i ("The community has published a webAppReadyToReceiveAILTN event")
        // Each such event builds a new payload under a fresh transaction id.
        ailtnSendLogsHandler.sendEventPayload()
    }

    @JavascriptInterface
    fun ailtnUploadComplete(txnId: String?) {
        logger.i("The AILTN event upload has completed")
        ailtnSendLogsHandler.handlePayloadResponse(txnId)
    }

    @JavascriptInterface
    fun ailtnUploadFailed(error: String?) {
        logger.e("Error uploading AILTN events: ${error ?: "Unknown"}")
        // A null id makes the handler forget all tracked transactions instead of deleting any
        // events.
        ailtnSendLogsHandler.handlePayloadResponse(null)
    }

    override val jsName: String
        get() = "_NativeAiltn"
}
