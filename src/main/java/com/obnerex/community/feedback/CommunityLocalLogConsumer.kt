/*
 * Gathers the app's logs into one exportable text. consumeUnified is the entry point: metadataLogs
 * supplies a single entry with build commit, build type and community URL, and consumeLogs adds
 * one entry per SalesforceLogger component. SmartSync and SmartStore entries are dropped, and each
 * remaining entry gets a start header. The list is then truncated against maxBytesFromEnd and
 * concatenated in order, metadata first.
 */
package com.obnerex.community.feedback

import android.app.Application

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.salesforce.androidsdk.analytics.logger.SalesforceLogger
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class CommunityLocalLogConsumer(
    private val application: Application,
    private val facade: AndroidFacade3,
    private val playgroundManager: PlaygroundManager
) : LocalLogConsumer {

    /**
     * Each component's reads run on Dispatchers.IO, and a null component list yields an empty list
     * rather than null.
     */
    private suspend fun consumeLogs(): List<LocalLog> = withContext(Dispatchers.IO) {
        SalesforceLogger.getComponents()?.mapNotNull { tag ->
            val rawLog = SalesforceLogger.getLogger(tag, application)?.run {
                // Any exception while reading a component's lines becomes null, so mapNotNull
                // drops that tag instead of failing the whole export.
                runCatching {
                    fileLogger.readAndRemoveFileAsList()
                }.getOrNull()?.joinToString("\n")
            }
            rawLog?.let { logData ->
                LocalLog(tag, logData)
            }
        } ?: emptyList()
    }

    /**
     * List containing a single metadata log.  This gives a snapshot of the build, server, etc. at the time the logs
     * were exported.
     */
    private suspend fun metadataLogs(): List<LocalLog> =
        listOf(
            LocalLog(
                name = "Metadata",
                data = """
            |Build commit: ${BuildConfig.COMMIT}
            |Build type: ${facade.buildType ?: "Unknown"}
            |Community URL: ${
                    when (val type = facade.buildTypeX) {
                        is BuildTypeX.Playground -> {
                            when (val community = runBlocking { playgroundManager.getCommunity() }) {
                                is ValidCommunity -> community.communityUrl.toString()
                                is Uninitialized -> "Uninitialized"
                            }
                        }
                        is BuildTypeX.Publisher -> type.communityServer.url.toString()
                    }
                }
            |
        """.trimMargin()
            )
        )

    override suspend fun consumeUnified(maxBytesFromEnd: Int?): String = withContext(Dispatchers.IO) {
        StringBuilder().apply {
            // Names are lowercased with Locale.US before matching, so a tag such as "SmartStore"
            // is excluded. A log named "Metadata" with data "x" becomes "--- START LOG:
            // Metadata\nx\n".
            val allLogs = (metadataLogs() + consumeLogs())
                .filterNot { log -> log.name.toLowerCase(Locale.US) in arrayOf("smartsync", "smartstore") }
                .map { log ->
                LocalLog(log.name, "--- START LOG: ${log.name}\n" + "${log.data}\n")
            }
            // The headers are added before proportionalTruncateFromEnd runs, so they count toward
            // maxBytesFromEnd.
            allLogs.proportionalTruncateFromEnd(maxBytesFromEnd).forEach { log -> append(log.data) }
        }.toString()
    }
}
