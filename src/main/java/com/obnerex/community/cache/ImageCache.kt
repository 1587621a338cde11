/*
 * Keeps downloaded bitmaps in a size-bounded disk LRU cache under the app cache directory, with a
 * separate subdirectory for guests and for each logged-in account's community. Each image is
 * stored as PNG under the SHA-1 hex of its URL. upsert writes images and get decodes them back,
 * and both first make sure the directory and a JSON timestamp file exist. The timestamp records
 * when the cache was last cleared. checkIfExpired, run from close, wipes every entry once that
 * time is older than the lifespan and then restarts the clock. Failures are reported through the
 * delegated marker scope and turned into fallback values rather than thrown.
 */
package com.obnerex.community.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.storage.StorageManager
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.sdk.User
import java.io.Closeable
import java.io.File
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.internal.cache.DiskLruCache
import okhttp3.internal.io.FileSystem
import okio.Okio

class ImageCache(
    private val context: Context,
    markerScope: MarkerScope<GlobalMarker>,
    user: User
) : MarkerScope<GlobalMarker> by markerScope, Closeable {

    /**
     * Guests all share "default". A logged-in user gets the path their account returns for its
     * community id, so different communities never read each other's entries.
     */
    private val subDirectoryPath = when (user) {
        is User.Guest -> "default"
        is User.LoggedIn -> user.userAccount.getCommunityLevelStoragePath(user.userAccount.communityId)
    }

    /**
     * This initializer reads imageCacheDir, which needs subDirectoryPath, so subDirectoryPath must
     * stay declared above it. With valueCount 1, each entry has a single stream at ENTRY_INDEX (0),
     * which newSink and getSource rely on.
     */
    private val diskLruCache: DiskLruCache = DiskLruCache.create(
        FileSystem.SYSTEM, // fileSystem
        imageCacheDir, // directory
        1, // appVersion
        1, // valueCount
        DISK_CACHE_SIZE // maxSize
    )

    /**
     * Only CacheTimestamp is ever written to disk, as a JSON object with a single lastUpdated
     * field. TimeStampNotAvailable stands for any failure to read it back.
     */
    sealed class CacheTimestampResult {
        data class CacheTimestamp(val lastUpdated: Long) : CacheTimestampResult()
        object TimeStampNotAvailable : CacheTimestampResult()
    }

    sealed class ImageCacheResult {
        object CacheMiss : ImageCacheResult()

        class InCache(val bitmap: Bitmap) : ImageCacheResult()
    }

    val imageCacheDir: File
        get() = File(File(context.cacheDir, IMAGE_CACHE_DIR), subDirectoryPath)

    /**
     * Takes the system cache quota for the volume holding the cache, capped at DISK_CACHE_SIZE.
     * For example, a 4 MiB quota gives 4 MiB, while a 20 MiB quota gives 8,388,608 bytes. Older
     * systems, or a missing StorageManager, fall back to the cap.
     */
    val cacheMaxSize: Long
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageManager = context.getSystemService(StorageManager::class.java)
            val appSpecificCachableBytes = storageManager?.getCacheQuotaBytes(storageManager.getUuidForPath(imageCacheDir)) ?: DISK_CACHE_SIZE
            appSpecificCachableBytes.coerceAtMost(DISK_CACHE_SIZE)
        } else {
            DISK_CACHE_SIZE
        }

    /**
     * On failure this returns 0. The error is still reported from a coroutine, because a plain
     * getter cannot suspend.
     */
    val cacheCurrentSize: Long
        get() = try {
            diskLruCache.size()
        } catch (error: Throwable) {
            // Reported asynchronously since this getter is not suspending
            GlobalScope.launch {
                markError(GlobalMarker.ImageCacheFailedToGetSize) {
                    setErrorReason(error)
                }
            }
            0L
        }

    /**
     * Runs on every get and upsert. The timestamp is written only when its file is absent, so the
     * expiry clock starts at first use and is not reset by later calls.
     */
    suspend fun initializeIfNeeded() {
        withContext(Dispatchers.IO) {
            if (!imageCacheDir.exists()) imageCacheDir.mkdirs()
            if (!File(imageCacheDir, CACHE_TIMESTAMP_FILENAME).exists()) updateTimestamp()
        }
    }

    /**
     * Returns the stored time, or 0 if the write failed.
     */
    suspend fun updateTimestamp(): Long = withContext(Dispatchers.IO) {
        try {
            val currentTimeMillis: Long = System.currentTimeMillis()
            ObjectMapper().writer().writeValue(
                File(
                    imageCacheDir,
                    CACHE_TIMESTAMP_FILENAME
                ),
                CacheTimestampResult.CacheTimestamp(currentTimeMillis)
            )
            return@withContext currentTimeMillis
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToWriteTimestamp) {
                setErrorReason(error)
            }
            return@withContext 0L
        }
    }

    /**
     * The Kotlin-aware mapper is needed to build the data class through its constructor. A missing
     * file lands in the catch and yields TimeStampNotAvailable.
     */
    suspend fun getLastUpdateTime(): CacheTimestampResult = withContext(Dispatchers.IO) {
        try {
            return@withContext jacksonObjectMapper().readerFor(
                CacheTimestampResult.CacheTimestamp::class.java
            ).readValue<CacheTimestampResult>(
                File(
                    imageCacheDir,
                    CACHE_TIMESTAMP_FILENAME
                )
            )
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToReadTimestamp) {
                setErrorReason(error)
            }
        }
        CacheTimestampResult.TimeStampNotAvailable
    }

    suspend fun upsert(url: URL, bitmap: Bitmap) = withContext(Dispatchers.IO) {
        initializeIfNeeded()
        var editor: DiskLruCache.Editor? = null
        try {
            // Keys are 40 lowercase hex characters, which fits the key format DiskLruCache
            // accepts.
            editor = diskLruCache.edit(url.toSHA1())
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToEditEntry) {
                setErrorReason(error)
            }
        }
        // Both an exception and a null editor end here, so nothing is written for this call.
        if (editor == null) {
            markError(GlobalMarker.ImageCacheFailedToEditEntry) {
                setErrorReason("EditorUnavailable")
            }
        } else try {
            // The stream is closed by use before commit, so the buffered bytes reach the entry
            // file first. PNG is lossless, so the quality value 100 has no effect.
            Okio.buffer(editor.newSink(ENTRY_INDEX)).outputStream().use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
            editor.commit()
            mark(GlobalMarker.ImageAddedToCache)
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToWriteBitmap) {
                setErrorReason(error)
            }
            // Discards the partly written entry so a later get does not see it.
            editor.abort()
        }
    }

    // Clears the cache once it is older than the given lifespan (in milliseconds)
    suspend fun checkIfExpired(lifespan: Long) {
        val cacheTimestampResult = getLastUpdateTime()
        if (cacheTimestampResult is CacheTimestampResult.CacheTimestamp) {
            val currentTimeMillis = System.currentTimeMillis()
            // With the 14-day lifespan of 1,209,600,000 ms, a cache stamped at T is cleared once
            // the current time passes T + 1,209,600,000. If the timestamp cannot be read, nothing
            // is evicted.
            if (currentTimeMillis - lifespan > cacheTimestampResult.lastUpdated) {
                evictAll()
                updateTimestamp()
                mark(GlobalMarker.ImageCacheRemovingExpired)
            }
        }
    }

    suspend fun evictAll() = withContext(Dispatchers.IO) {
        try {
            diskLruCache.evictAll()
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToEvictAll) {
                setErrorReason(error)
            }
        }
    }

    suspend fun delete() = withContext(Dispatchers.IO) {
        try {
            diskLruCache.delete()
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToDeleteCache) {
                setErrorReason(error)
            }
        }
    }

    /**
     * A null snapshot, whether from an absent key or a read error, yields CacheMiss.
     */
    suspend fun get(url: URL): ImageCacheResult = withContext(Dispatchers.IO) {
        initializeIfNeeded()
        var snapshot: DiskLruCache.Snapshot? = null
        try {
            snapshot = diskLruCache[url.toSHA1()]
        } catch (error: Throwable) {
            markError(GlobalMarker.ImageCacheFailedToGetSnapshot) {
                setErrorReason(error)
            }
        }
        if (snapshot == null) {
            mark(GlobalMarker.ImageNotInCache)
            ImageCacheResult.CacheMiss
        } else {
            val source = Okio.buffer(snapshot.getSource(ENTRY_INDEX))
            val bitmap = source.inputStream().use { fileInputStream ->
                BitmapFactory.decodeStream(fileInputStream)
            }
            // Closing the snapshot releases its open source, which DiskLruCache keeps while
            // readers are active.
            snapshot.close()
            mark(GlobalMarker.ImageRetrievedFromCache)
            // Bytes that are no image count as a miss.
            if (bitmap == null) ImageCacheResult.CacheMiss else ImageCacheResult.InCache(bitmap)
        }
    }

    override fun close() {
        // Blocks the calling thread until the expiry check, and any eviction it triggers,
        // finishes. It must run before the cache below is closed, because eviction needs an open
        // cache.
        runBlocking { checkIfExpired(CACHE_EXPIRATION) }
        diskLruCache.close()
    }

    companion object {

        /**
         * 8 MiB, which is 8,388,608 bytes.
         */
        private const val DISK_CACHE_SIZE = 1024L * 1024L * 8L

        // 14 days
        private const val CACHE_EXPIRATION: Long = 14L * 24 * 3600 * 1000

        private const val CACHE_TIMESTAMP_FILENAME = "cacheTimestamp.tmp"
    }
}

const val TIMESTAMP_FILENAME = "cacheTimestamp.tmp"
const val IMAGE_CACHE_DIR = "/imageCache"
const val IMAGE_CACHE_MAX_SIZE_BYTES: Long = 1024L * 1024 * 8  // 8 MiB
const val ENTRY_INDEX = 0

const val IMAGE_LIFESPAN = 14L * 24 * 60 * 60 * 1000 // 2 weeks

fun String.toSHA1(): String {
    return MessageDigest
            .getInstance("SHA-1")
            .digest(this.toByteArray())
            .map { "%02X".format(it).toLowerCase() }
            .joinToString("")
}

/**
 * Hashes the URL's string form, so URLs that differ in any character get different keys.
 */
fun URL.toSHA1() : String {
    return this.toString().toSHA1()
}
