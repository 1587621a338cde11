/*
 * Sends stored analytics events to the web page and reacts to the upload outcome. sendEventPayload
 * tags a payload with a fresh transaction id, lets CommunityEventStoreManager remember which
 * events it covers, and passes the JSON and the id to a JavaScript function. handlePayloadResponse
 * later deletes that transaction's events, or drops all tracking when no id comes back.
 */
package com.obnerex.community.ailtn

import android.text.TextUtils
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.webview.CommunityWebView
import dagger.Lazy
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.launch

@WebActivityComponent.WebActivity
class AiltnSendLogsHandler @Inject constructor(
    val logger: Logger,
    private val activity: CommunitiesWebviewActivity,
    private val eventStoreManager: CommunityEventStoreManager,
    internal val lazyCommunityWebView: Lazy<CommunityWebView>
) {

    fun sendEventPayload() {
        val txnId = UUID.randomUUID().toString()
        // Returns null when the store holds no events, and in that case nothing is sent.
        eventStoreManager.buildAllEventsPayload(txnId)?.also { json ->
            val jsonString = json.toString()
            // The WebView is obtained lazily inside the coroutine launched on the activity.
            activity.launch {
                // The JSON text is inlined as an object literal. The id is a UUID string, so
                // wrapping it in single quotes needs no escaping.
                val result = lazyCommunityWebView.get().evaluateJavaScript("mycommunities.nativejsapi.sendAILTNData($jsonString, '$txnId')")
                when (result) {
                    is CommunityWebView.EvaluationResult.JavaScript.Object -> logger.i("AILTN Payload [$txnId] sent. Response: ${result.data}.")
                    is CommunityWebView.EvaluationResult.JavaScript.Empty -> logger.i("AILTN Payload [$txnId] sent. No response.")
                    else -> logger.e("Error sending AILTN logs: $result")
                }
            }
        }
    }

    fun handlePayloadResponse(txnId: String?) {
        if (TextUtils.isEmpty(txnId)) {
            // This may not have a txnId if the response failed. In that case, just clear all the tracked transactions
            eventStoreManager.cleanupStore()
        } else {
            // The id is known to be non-empty here, so the non-null assertion holds.
            eventStoreManager.deleteEvents(txnId!!)
        }
    }
}
