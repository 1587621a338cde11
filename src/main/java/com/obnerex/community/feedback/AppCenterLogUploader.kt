/*
 * Builds an AppCenter log payload, made of a managed error plus an attachment carrying the unified
 * local log, and posts it as JSON with install-id and app-secret headers. It then turns the
 * outcome into an UploadResult. A fresh random diagnostic id links the error, its attachment and
 * the user id. That id is recorded on a GlobalMarker through the delegated MarkerScope on every
 * outcome, with mark on success and markError otherwise. Success also yields a search URL built
 * from the configured owner and app names.
 */
package com.obnerex.community.feedback

import android.app.Application
import androidx.core.os.ConfigurationCompat
import com.fasterxml.jackson.module.kotlin.convertValue
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.microsoft.appcenter.AppCenter
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setAppCenterDiagnosticId
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Uploads the unified local log to AppCenter as a managed error with an attachment.
 */
class AppCenterLogUploader(
    private val application: Application,
    private val logger: Logger,
    private val facade: AndroidFacade3,
    private val localLogConsumer: LocalLogConsumer,
    markerScope: MarkerScope<GlobalMarker>,
) : MarkerScope<GlobalMarker> by markerScope {
    /**
     * Every request sent by this client gets the AppCenter install id and the configured app
     * secret as headers, added just before the request proceeds down the chain.
     */
    private val client = OkHttpClient()
        .newBuilder()
        .addInterceptor(
            object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // getInstallId().get() waits on AppCenter's install-id future, so the calling
                    // thread blocks until the id is available.
                    val request = chain.request().newBuilder()
                        .header("install-id", AppCenter.getInstallId().get().toString())
                        .header("app-secret", facade.features.crashes.appCenter?.appSecret?.toString() ?: "")
                        .build()
                    return chain.proceed(request)
                }
            }
        )
        .build()

    private val mapper = jacksonObjectMapper().registerKotlinModule()
    /**
     * Owner and app name are nullable and read once at construction; they are used only to build
     * the URL returned on success.
     */
    private val ownerName = facade.features.crashes.appCenter?.owner
    private val appName = facade.features.crashes.appCenter?.name

    private fun getDeviceAttributes() = SalesforceAnalyticsManager.getDeviceAppAttributes()

    /**
     * Runs on the IO dispatcher because it builds the payload, performs the HTTP call and reads
     * the response body, all of which may block.
     */
    suspend fun upload(): UploadResult = withContext(Dispatchers.IO) {
        // One id per call serves as the error id, user id, attachment errorId, marker value, log
        // tag and search query.
        val diagnosticId = UUID.randomUUID()

        logger.i("About to upload AppCenter log with diagnostic id $diagnosticId")

        val response = try {
            client.postJson("https://in.appcenter.ms/logs?Api-Version=1.0.0") {

                val appAttributes = getDeviceAttributes()

                // The same device block goes into both the error and the attachment; locale is the
                // first entry of the current configuration's locale list.
                val device = UploadRequest.Device(
                    appVersion = BuildConfig.VERSION_NAME,
                    appBuild = BuildConfig.VERSION_CODE.toString(),
                    osName = appAttributes.osName,
                    osVersion = appAttributes.osVersion,
                    model = appAttributes.deviceModel,
                    locale = ConfigurationCompat
                        .getLocales(application.resources.configuration)[0],
                )
                // One timestamp is shared by error and attachment; the launch time subtracts the
                // process CPU time in ms from it, e.g. 1,000,000 − 2,500 gives 997,500.
                val currentTimeMillis = System.currentTimeMillis()

                UploadRequest(
                    UploadRequest.ManagedError(
                        timestamp = currentTimeMillis,
                        appLaunchTimestamp = currentTimeMillis - android.os.Process.getElapsedCpuTime(),
                        id = diagnosticId,
                        processName = application.packageName,
                        device = device,
                        userId = diagnosticId,
                        exception = UploadRequest.ManagedError.ErrorException(
                            type = "UploadLogByFeedback",
                        ),
                    ),
                    UploadRequest.ErrorAttachment(
                        timestamp = currentTimeMillis,
                        errorId = diagnosticId,
                        data = localLogConsumer.consumeUnified(7000000),
                        device = device,
                    ),
                )
            }
        } catch (error: Throwable) {
            // Failures while building the payload or sending the request land here; the result
            // carries only the throwable's message, which may be null.
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                setAppCenterDiagnosticId(diagnosticId)
            }

            logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId", error)
            return@withContext UploadResult.Error(error.message)
        }

        // The body is read to a string before the status check, so it is consumed for every
        // completed response, successful or not.
        val body = response.body()?.string()

        // if the response was unsuccessful, report the error
        if (!response.isSuccessful) {
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                setAppCenterDiagnosticId(diagnosticId)
            }

            // For a non-2xx status, the HTTP status message becomes the Error payload.
            logger.e("Unable upload AppCenter log with diagnostic id: ${response.message()}")
            return@withContext UploadResult.Error(response.message())
        }

        // no body in a successful response is also an error
        if (body == null) {
            // A successful status with no body is reported as a ParseError rather than an Error.
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                setAppCenterDiagnosticId(diagnosticId)
            }

            logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId due to an empty response from the endpoint.")
            return@withContext UploadResult.ParseError(IllegalStateException("Empty body."))
        }

        // parse the body
        try {
            // Any exception from Jackson while producing an AppCenterResponse falls through to the
            // catch below and becomes a ParseError.
            val parsed = mapper.convertValue<AppCenterResponse>(body)

            return@withContext if (response.isSuccessful) {

                mark(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                    setAppCenterDiagnosticId(diagnosticId)
                }

                logger.i("Successfully upload AppCenter log with diagnostic id $diagnosticId")

                // The query filters the app's crash reports by the diagnostic id, so the uploaded
                // log can be found by that id.
                val url =
                    URL("https://appcenter.ms/orgs/$ownerName/apps/$appName/crashes/search?q=$diagnosticId&filter=")

                return@withContext UploadResult.Ok(diagnosticId, url)
            } else {
                markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                    setAppCenterDiagnosticId(diagnosticId)
                }

                logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId: ${parsed.status}")
                UploadResult.Error(parsed.status)
            }
        } catch (error: Throwable) {
            // Parse failures are marked and logged like other failures but return ParseError
            // carrying the throwable itself.
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                setAppCenterDiagnosticId(diagnosticId)
            }

            logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId", error)
            UploadResult.ParseError(error)
        }
    }
}
