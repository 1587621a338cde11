/*
 * Caches web resources for a WebView in an ObjectBox store keyed by URL and serves them back from
 * it. addResponse fetches eligible GET requests with OkHttp and stores non-HTML bodies,
 * linkBundledAssets loads files packaged under the app's www assets as kept entries, and
 * interceptFile answers a request from a stored entry. All writes go through upsert, which
 * replaces any entry with the same URL in one transaction. clearExpired and clearCache remove only
 * entries whose keep flag is false, so bundled assets survive both.
 */
package com.obnerex.community.supercharger

import android.app.Application
import android.content.res.AssetManager
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.sdk.CommunitySDKManager
import io.objectbox.Box
import io.objectbox.BoxStore
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class WebviewSuperCharger @Inject constructor(
    private val application: Application,
    private val logger: Logger,
    private val boxStore: BoxStore,
    private val sdkManager: CommunitySDKManager
) {

    /**
     * Matched against the whole request URL string in addResponse to choose which GET responses
     * may be cached.
     */
    private val regex = ".*(.js|.app|.css)$".toRegex()

    private val client: OkHttpClient = OkHttpClient.Builder().build()
    private val cache: Box<CachedFile> = boxStore.boxFor(CachedFile::class.java)
    /**
     * The createdTime cutoff is the clock reading taken when this query is built, not when find
     * runs.
     */
    private val expiredQuery = cache.query()
        .equal(CachedFile_.keep, false)
        .and()
        .less(CachedFile_.createdTime, System.currentTimeMillis())
        .build()

    /**
     * The url condition is set per call in isExpired through setParameter before each find.
     */
    private val expiredUrlQuery = cache.query()
        .equal(CachedFile_.url, "")
        .and()
        .less(CachedFile_.createdTime, System.currentTimeMillis())
        .build()

    private val findAllQuery = cache.query()
        .equal(CachedFile_.keep, false)
        .build()

    suspend fun clearCache() = withContext(IO) {
        logger.i("Clearing cache of all non-bundled entries.")
        cache.remove(findAllQuery.find())
    }

    /**
     * Returns the removed entries so callers can see what was dropped.
     */
    suspend fun clearExpired(): List<CachedFile> = withContext(IO) {
        expiredQuery.find()
            .also { files ->
                logger.i("Clearing cache of ${files.count()} expired entries.")
                cache.remove(files)
            }
    }

    suspend fun linkBundledAssets() = withContext(IO) {
        BuildConfig.ASSETS_UNDER_WWW
            .map { path ->
                val communityURI =
                    Uri.parse(sdkManager.loginServerManager.selectedLoginServer.url)

                val uri = URL("https://${communityURI.host}/$path")

                Triple(path, uri, application.assets.getAsset("www/$path"))
            }
            .map { (path, uri, bytes) ->
                val mimeType = when {
                    path.endsWith(".js") -> "text/javascript"

                    path.endsWith(".json") -> "application/json"

                    else -> "text/plain"
                }

                // keep = true excludes these entries from clearCache and clearExpired.
                CachedFile(
                    url = uri,
                    file = bytes,
                    mimetype = mimeType,
                    encoding = "UTF-8",
                    keep = true
                )
            }
            .let { files -> upsert(files) }
    }

    /**
     * True when no entry exists for the URL, or an entry for it was created before the cutoff in
     * expiredUrlQuery.
     */
    private fun isExpired(url: URL) = get(url) == null || expiredUrlQuery
        .setParameter(CachedFile_.url, url.convertToDatabaseValue())
        .find()
        .isNotEmpty()

    /**
     * Builds a fresh query on each call; findFirst gives null when nothing matches.
     */
    private fun get(url: URL) = cache.query()
        .equal(CachedFile_.url, url.convertToDatabaseValue())
        .build()
        .findFirst()

    private fun <T> getNotNull(url: URL, block: (CachedFile) -> T): T? {
        val entry = get(url) ?: return null

        logger.i("Found entry for ${entry.url}")

        return entry.run(block)
    }

    private fun upsert(vararg cachedFiles: CachedFile) = upsert(cachedFiles.toList())

    /**
     * Deleting an existing entry before put keeps one row per URL, and the transaction makes the
     * remove and add of every file commit together.
     */
    private fun upsert(cachedFiles: List<CachedFile>) = boxStore.runInTx {
        cachedFiles.forEach { file ->
            get(file.url)?.let { entry ->
                logger.i("Removing entry for ${file.url}")

                cache.remove(entry)
            }

            logger.i("Adding entry for ${file.url}")

            cache.put(file)
        }
    }

    /**
     * On IOException the result is an empty array, so a missing asset is still stored as an empty
     * kept entry.
     */
    private fun AssetManager.getAsset(path: String) = try {
        open(path)
            .use { stream ->
                val available = stream.available()
                val resource = ByteArray(size = available) { 0 }
                DataInputStream(stream).readFully(resource)

                logger.i("Read $available bytes for $path")

                resource
            }
    } catch (e: IOException) {
        logger.w("Exception occurred while attempting to read $path", e)

        ByteArray(0)
    }

    /**
     * Returns null for a null request, a non-http(s) scheme, a cache miss or any thrown error; a
     * URL with no scheme still goes to the lookup.
     */
    fun interceptFile(request: WebResourceRequest?) = request?.run {
        // Skip only requests whose scheme is known and is not http or https
        if (url?.scheme?.toLowerCase()?.matches("https?".toRegex()) != false) {
            try {
                getNotNull(url.toURL()) { entry ->
                    entry.run {
                        WebResourceResponse(
                            mimetype,
                            encoding,
                            ByteArrayInputStream(file)
                        )
                    }
                }
            } catch (e: Throwable) {
                logger.e("Could not intercept file", e)

                null
            }
        } else null
    }

    suspend fun addResponse(request: WebResourceRequest) {
        val uri = request.url.toString()
        val isPost = request.method.equals("post", true)

        // isExpired runs on the caller's thread before switching to IO; a URL is fetched only when
        // it has no entry or an old one.
        if (!isPost && uri.matches(regex) && isExpired(URL(uri))) {
            withContext(IO) {
                val headers = request.requestHeaders
                    .run {
                        // Copies every WebView request header into the OkHttp request.
                        Headers.Builder()
                            .apply { forEach { (key, value) -> add(key, value) } }
                            .build()
                    }

                val okRequest = Request.Builder()
                    .method(request.method, null)
                    .headers(headers)
                    .url(request.url.toString())
                    .build()

                // execute blocks, which is why this runs inside the IO context.
                val response = client.newCall(okRequest).execute()

                val responseBody = response.body()?.bytes()

                if (response.isSuccessful && responseBody?.isNotEmpty() == true) {
                    val contentType = response.body()?.contentType()

                    val encoding = contentType?.charset()?.toString()
                    // A content type of application/javascript; charset=utf-8 gives mimetype
                    // application/javascript and encoding UTF-8; with no content type the mimetype
                    // becomes null/null and encoding is null.
                    val mimetype = "${contentType?.type()}/${contentType?.subtype()}"

                    // HTML documents are never cached, even when the URL matched the regex.
                    if (!mimetype.startsWith("text/html")) {
                        CachedFile(
                            url = request.url.toURL(),
                            file = responseBody,
                            mimetype = mimetype,
                            encoding = encoding
                        ).run { upsert(this) }
                    }
                }
            }
        }
    }

}

/**
 * Goes through the string form; a scheme URL cannot handle makes the constructor throw, which
 * interceptFile catches.
 */
internal fun Uri.toURL() = URL(toString())
