/*
 * Fetches a push notification record through the current user's REST client, reads its image URL
 * and turns that URL into a thumbnail Bitmap. loadFromId parses the notification and passes its
 * imageUrl to load. load normalizes the URL, checks an ImageCache and downloads only on a miss,
 * storing the decoded result back. Each failure path records a warning or error marker and returns
 * null instead of throwing. The network and cache work runs on Dispatchers.IO.
 */
package com.obnerex.community.push

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.obnerex.community.cache.ImageCache
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import com.salesforce.androidsdk.rest.RestClient
import com.salesforce.androidsdk.rest.RestRequest

import dagger.Lazy

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Marker calls such as mark and markWarn go to the injected markerScope by delegation, so every
 * event lands in the caller's scope.
 */
class ThumbnailBitmapLoader(
    private val context: Context,
    private val lazyUserManager: Lazy<UserManager>,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * This is read from restClient on every access, so the HTTP client belongs to whichever user
     * is current at call time.
     */
    private val okHttpClient: OkHttpClient
        get() = restClient.okHttpClient

    private val restClient: RestClient
        get() {
            // The when is used as an expression, so it must cover every User subtype or the code
            // does not compile.
            return lazyUserManager.get().user.let { user ->
                when (user) {
                    is User.LoggedIn -> user.restClient
                    is User.Guest -> user.restClient
                }
            }
        }

    suspend fun loadFromId(
        notificationId: String?
    ) = withContext(Dispatchers.IO) {
        if (notificationId == null) {
            markWarn(GlobalMarker.PushNotificationFetched) {
                setErrorReason("NoNotificationID")
            }
            return@withContext null
        }

        // Send, parse and load failures are caught here. The early return@withContext leaves the
        // inline runCatching directly, so a non-success response skips the catch-all warning
        // below.
        runCatching {
            val request = RestRequest.getRequestForNotification("v49.0", notificationId)
            val notificationResponse = restClient.sendSync(request)
            if (!notificationResponse.isSuccess) {
                markWarn(GlobalMarker.PushNotificationFetched) {
                    setErrorReason("FailedToGetNotification")
                }
                return@withContext null
            }

            mark(GlobalMarker.PushNotificationFetched)
            // The response text is parsed to find imageUrl, and a parse failure falls into
            // getOrElse.
            val notificationJson = notificationResponse.toString()
            val notification = parseNotification(notificationJson)

            return@runCatching load(notification.imageUrl)
        }.getOrElse { error ->
            markWarn(GlobalMarker.PushNotificationFetched) {
                setErrorReason(error)
            }
            return@withContext null
        }
    }

    suspend fun load(imageUrl: String?): Bitmap? {
        return withContext(Dispatchers.IO) {
            // A null or malformed string fails URL construction inside normalizeImageUrl, which
            // records an error marker and yields null here.
            val url = imageUrl.normalizeImageUrl() ?: run {
                markWarn(GlobalMarker.PushThumbnailImageLoaded) {
                    setErrorReason("UrlNotNormalized")
                }
                return@withContext null
            }
            runCatching {
                val cache = ImageCache(
                    context = context,
                    markerScope = this@ThumbnailBitmapLoader,
                    user = lazyUserManager.get().user
                )
                // use closes the cache even when return@runCatching leaves the lambda early,
                // because use is inline and closes in a finally block.
                return@runCatching cache.use {
                    when (val cacheResult = cache.get(url)) {
                        is ImageCache.ImageCacheResult.InCache -> cacheResult.bitmap
                        is ImageCache.ImageCacheResult.CacheMiss -> {
                            val imageCall = okHttpClient.newCall(Request.Builder().url(url).build())
                            val response = imageCall.execute()
                            // A missing body passes null to decodeStream, so the Bitmap may be
                            // null. response.use closes the response after decoding.
                            val bitmap = response.use { it.body()?.byteStream().let(BitmapFactory::decodeStream) }
                            mark(GlobalMarker.PushThumbnailImageLoaded)
                            // The download is stored under the same URL, so a later load for it
                            // gets an InCache hit.
                            cache.upsert(url, bitmap)
                            return@runCatching bitmap
                        }
                    }
                }
            }.getOrElse { error ->
                markWarn(GlobalMarker.PushThumbnailImageLoaded) {
                    setErrorReason(error)
                }
                return@withContext null
            }
        }
    }

    private suspend fun String?.normalizeImageUrl(): URL? {
        return runCatching {
            URL(this).also {
                mark(GlobalMarker.PushThumbnailUrlNormalized)
            }
        }.onFailure {
            markError(GlobalMarker.PushThumbnailUrlNormalized) {
                setAttributes("url" to this@normalizeImageUrl)
            }
        }.getOrNull()
    }
}
