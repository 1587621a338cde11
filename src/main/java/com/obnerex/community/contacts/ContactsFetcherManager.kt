/*
 * Imports a contact picked on the device as a new remote "contact" record. onContactPicked takes
 * the picker's result Intent and returns early if no contact id can be read or airplane mode is
 * on. Otherwise it asks ContactsFetcherPayloadBuilder for a field map and passes it to
 * makeRequest. makeRequest sends a synchronous create request on the IO dispatcher and parses the
 * JSON reply into ImportContactResult. onContactPicked then maps that result to
 * ContactPickedResult.
 */
package com.obnerex.community.contacts

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.obnerex.community.contacts.ContactPickedResult.Imported
import com.obnerex.community.contacts.ContactPickedResult.NotImported
import com.obnerex.community.sdk.User
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.RestRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactsFetcherManager(private val context: Context, private val user: User.LoggedIn) {
    /**
     * Blocking work (sendSync and stream parsing) runs inside withContext(Dispatchers.IO). A
     * success body becomes Ok, and any other body is read as an array of Error.
     */
    internal suspend fun makeRequest(contactFields: Map<String, String>): ImportContactResult {
        return withContext(Dispatchers.IO) {
            val restClient = user.restClient
            val apiVersion = ApiVersionStrings.getVersionNumber(context)
            val request = RestRequest.getRequestForCreate(apiVersion, "contact", contactFields)
            val response = restClient.sendSync(request)
            val jacksonMapper = jacksonObjectMapper()

            return@withContext if (response.isSuccess) {
                val inputStream = response.asInputStream()
                jacksonMapper.readValue<ImportContactResult.Ok>(inputStream)
            } else {
                // Failed requests return an array of errors; only the first one is used
                val inputStream = response.asInputStream()
                jacksonMapper.readValue<Array<ImportContactResult.Error>>(inputStream)[0]
            }
        }
    }

    suspend fun onContactPicked(data: Intent?): ContactPickedResult {
        // The last path segment of the picked contact URI is used as the contact_id in every
        // builder query. A null Intent or URI gives InvalidContactSelection.
        val resultId = data?.data?.lastPathSegment
        if (resultId == null) {
            return NotImported.InvalidContactSelection
        }
        val isOffline =
            Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        if (isOffline) {
            return NotImported.IsOffline
        }
        val contactFields = ContactsFetcherPayloadBuilder().buildPayload(context.contentResolver, resultId)
        // The builder returns an empty map only when no name could be read, so this case is
        // reported as NoLastName.
        if (contactFields.isEmpty()) {
            return NotImported.NoLastName
        }
        return when (val result = makeRequest(contactFields)) {
            is ImportContactResult.Ok -> Imported(result.id)
            is ImportContactResult.Error -> {
                // Only "DUPLICATES_DETECTED" gets its own outcome; every other code travels with
                // its message in NetworkError.
                when (result.errorCode) {
                    "DUPLICATES_DETECTED" -> NotImported.DuplicateContact
                    else -> NotImported.NetworkError(result.message, result.errorCode)
                }
            }
        }
    }
}
