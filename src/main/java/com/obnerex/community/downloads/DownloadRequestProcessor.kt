/*
 * Resolves a record id to what is needed to download its file for the logged-in user. findFile
 * itself turns a missing id into Error and an unknown key prefix into Unsupported. Otherwise it
 * runs find on the IO dispatcher, which picks per entity type which records to read through get.
 * get sends a blocking REST GET for a few fields and parses the body with Jackson, text pulls out
 * required fields, and content builds the absolute URL of the file's content on the user's
 * instance. Any failure is logged, recorded as an error marker and returned as Error rather than
 * thrown.
 */
package com.obnerex.community.downloads

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.sdk.User
import com.obnerex.community.sfdcid.SfdcId
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.RestRequest
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finds what [user] needs to download a record's file: its name, type and the URL of its content,
 * read over REST from the record's metadata.
 */
internal class DownloadRequestProcessor(
    private val activity: CommunitiesWebviewActivity,
    private val user: User.LoggedIn,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * One Jackson mapper per processor, shared by every get.
     */
    private val mapper = jacksonObjectMapper()

    /**
     * [fieldType] names the file field of a knowledge article (e.g. "Note" for Note__Body__s).
     */
    suspend fun findFile(id: SfdcId?, fieldType: String?): FindDownloadableResult {
        if (id == null) {
            return FindDownloadableResult.Error(IllegalArgumentException("No record id"))
        }
        val entityType = id.entityType
        // Unknown prefixes return before any REST call and record no marker.
        if (entityType == EntityType.Unknown) {
            return FindDownloadableResult.Unsupported(id)
        }
        return try {
            // Every result of find is recorded as found, including the Unsupported returned for a
            // knowledge article with no field type.
            withContext(Dispatchers.IO) { find(id, entityType, fieldType) }.also {
                mark(GlobalMarker.NativeDownloadsFoundFileMetadata) {
                    setAttributes("entityType" to entityType.name)
                }
            }
        } catch (t: Throwable) {
            activity.logger.e("Could not find the file of a $entityType record", t)
            markError(GlobalMarker.NativeDownloadsFoundFileMetadata) { setErrorReason(t) }
            FindDownloadableResult.Error(t)
        }
    }

    private fun find(id: SfdcId, entityType: EntityType, fieldType: String?): FindDownloadableResult =
        when (entityType) {
            EntityType.ContentDocument -> {
                // The file's content is that of the document's latest published version. For
                // example, a LatestPublishedVersionId of 068X gives
                // ContentVersion/068X/VersionData under the base sobject path.
                val document = get("ContentDocument/$id", "Title", "FileExtension", "LatestPublishedVersionId")
                FindDownloadableResult.Downloadable(
                    isAttachment = false,
                    url = content("ContentVersion/${document.text("LatestPublishedVersionId")}/VersionData"),
                    fileExtension = document.text("FileExtension"),
                    title = document.text("Title")
                )
            }
            EntityType.ContentVersion -> {
                val version = get("ContentVersion/$id", "Title", "FileExtension")
                FindDownloadableResult.Downloadable(
                    isAttachment = false,
                    url = content("ContentVersion/$id/VersionData"),
                    fileExtension = version.text("FileExtension"),
                    title = version.text("Title")
                )
            }
            // An attachment's name is its whole file name, and its content type the MIME type.
            EntityType.Attachment -> {
                val attachment = get("Attachment/$id", "Name", "ContentType")
                FindDownloadableResult.Downloadable(
                    isAttachment = true,
                    url = content("Attachment/$id/Body"),
                    fileExtension = attachment.text("ContentType"),
                    title = attachment.text("Name")
                )
            }
            // A document's type is its file extension.
            EntityType.Document -> {
                val document = get("Document/$id", "Name", "Type")
                FindDownloadableResult.Downloadable(
                    isAttachment = false,
                    url = content("Document/$id/Body"),
                    fileExtension = document.text("Type"),
                    title = document.text("Name")
                )
            }
            // The article version's type names the object whose file fields hold the file.
            EntityType.KnowledgeArticle -> {
                // Without a field type, no request is sent and the article is Unsupported.
                if (fieldType == null) {
                    FindDownloadableResult.Unsupported(id)
                } else {
                    val articleType = get("KnowledgeArticleVersion/$id", "ArticleType").text("ArticleType")
                    // Two reads happen here: the version record gives the article type, then that
                    // type's record gives the field's name and content type. For example,
                    // fieldType Note and ArticleType Faq__kav read
                    // Faq__kav/<id>?fields=Note__Name__s,Note__ContentType__s and point at
                    // Faq__kav/<id>/Note__Body__s.
                    val article = get("$articleType/$id", "${fieldType}__Name__s", "${fieldType}__ContentType__s")
                    FindDownloadableResult.Downloadable(
                        isAttachment = true,
                        url = content("$articleType/$id/${fieldType}__Body__s"),
                        fileExtension = article.text("${fieldType}__ContentType__s"),
                        title = article.text("${fieldType}__Name__s")
                    )
                }
            }
            EntityType.Unknown -> FindDownloadableResult.Unsupported(id)
        }

    /**
     * Reads [fields] of the record at [recordPath] (relative to the sobjects path).
     */
    private fun get(recordPath: String, vararg fields: String): JsonNode {
        // The query joins the fields with commas. For example, get("Document/015X", "Name",
        // "Type") requests Document/015X?fields=Name,Type under the base sobject path.
        val request = RestRequest(
            RestRequest.RestMethod.GET,
            "${ApiVersionStrings.getBaseSObjectPath()}/$recordPath?fields=${fields.joinToString(",")}"
        )
        // sendSync blocks until the response arrives, which is why findFile runs find on the IO
        // dispatcher.
        val response = user.restClient.sendSync(request)
        // A failed status becomes an IOException, which findFile turns into an Error result.
        if (!response.isSuccess) {
            throw IOException("HTTP ${response.statusCode} reading $recordPath: $response")
        }
        // use closes the response stream once Jackson has read the tree.
        return response.asInputStream().use { mapper.readTree(it) }
    }

    /**
     * A field that is missing or JSON null throws, so a Downloadable never carries a null title or
     * file type.
     */
    private fun JsonNode.text(field: String): String =
        get(field)?.takeUnless { it.isNull }?.asText()
            ?: throw IOException("No $field in the record")

    /**
     * The absolute URL of a content path, on the user's instance.
     */
    private fun content(path: String) =
        URL("${user.userAccount.instanceUrl.trimEnd('/')}${ApiVersionStrings.getBaseSObjectPath()}/$path")
}

/**
 * Ignores case when matching prefixes. For example, 069ABC is a ContentDocument, and both ka1 and
 * KA1 are knowledge articles. The listed prefixes do not overlap, so their order does not change
 * the result; any other id is Unknown.
 */
val SfdcId.entityType: EntityType
    get() =
        when {
            // Record type is given by the id's key prefix
            startsWith("069", ignoreCase = true) -> EntityType.ContentDocument
            startsWith("068", ignoreCase = true) -> EntityType.ContentVersion
            startsWith("00P", ignoreCase = true) -> EntityType.Attachment
            startsWith("ka", ignoreCase = true) -> EntityType.KnowledgeArticle
            startsWith("015", ignoreCase = true) -> EntityType.Document
            else -> EntityType.Unknown
        }
