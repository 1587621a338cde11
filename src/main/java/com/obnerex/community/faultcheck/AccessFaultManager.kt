package com.obnerex.community.faultcheck

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.RestRequest
import com.salesforce.androidsdk.rest.RestResponse
import java.net.HttpURLConnection

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccessFaultManager @Inject internal constructor(
    private val userManager: UserManager,
    private val logger: Logger,
) {
    /**
     * The call only probes whether API access works. Only its status code is looked at.
     */
    private fun buildRequest(): RestRequest = RestRequest(
        RestRequest.RestMethod.GET,
        ApiVersionStrings.getBaseSObjectPath()
    )

    sealed class AccessResult {

        // Testing unnecessary -- the user is a guest
        object UNCHECKED : AccessResult()

        // Testing succeeded
        object SUCCESS : AccessResult()

        // Testing failed unexpectedly with a non-success error code
        data class FAIL(val code: Int) : AccessResult()

        // Testing failed and a generic "No Access" 403 error was returned
        object NOACCESS : AccessResult()

        // RestClient creation failed, or the API call could not be completed
        object ERROR : AccessResult()
    }

    /**
     * Runs on IO because sendSync blocks. Guests are never probed.
     */
    suspend fun performApiAccessCheck(): AccessResult = withContext(Dispatchers.IO) {
        when (val user = userManager.user) {
            is User.LoggedIn -> testAccessOnEndpoint(user)
            is User.Guest -> AccessResult.UNCHECKED
        }
    }


    private fun testAccessOnEndpoint(user: User.LoggedIn): AccessResult {
        // Any throwable, including a failure to get the rest client, is reported as ERROR through
        // toAccessResult(null).
        try {
            val response: RestResponse = user.restClient.sendSync(buildRequest())

            return toAccessResult(response)
        } catch (t: Throwable) {
            logger.e("Error testing API access", t)
            return toAccessResult(null)
        }
    }

    /**
     * A null response means the call could not be completed. A non-success 403 maps to NOACCESS,
     * and any other non-success code to FAIL, e.g. 500 gives FAIL(500).
     */
    fun toAccessResult(result: RestResponse?): AccessResult {
        when (result?.isSuccess) {
            true -> {
                logger.i("API enabled check successful.")
                return AccessResult.SUCCESS
            }
            false -> {
                logger.e("API enabled check failed with error: ${result.statusCode}")

                return when (val statusCode = result.statusCode) {
                    HttpURLConnection.HTTP_FORBIDDEN -> AccessResult.NOACCESS
                    else -> AccessResult.FAIL(statusCode)
                }
            }
            null -> {
                logger.e("Unable to test API access")
                return AccessResult.ERROR
            }
        }
    }
}
