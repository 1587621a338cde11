package com.obnerex.community.cache

import java.net.URL
import java.security.MessageDigest

const val TIMESTAMP_FILENAME = "cacheTimestamp.tmp"
const val IMAGE_CACHE_DIR = "/imageCache"
const val IMAGE_CACHE_MAX_SIZE_BYTES: Long = 1024L * 1024 * 8  // 8 MiB
const val ENTRY_INDEX = 0

/**
 * 14 days in milliseconds: 1,209,600,000.
 */
const val IMAGE_LIFESPAN = 14L * 24 * 60 * 60 * 1000 // 2 weeks

/**
 * Each digest byte becomes two lowercase hex digits, so the 20-byte SHA-1 yields a fixed
 * 40-character key.
 */
fun String.toSHA1(): kotlin.String {
    return MessageDigest
            .getInstance("SHA-1")
            .digest(this.toByteArray())
            .map { "%02X".format(it).toLowerCase() }
            .joinToString("")
}

fun URL.toSHA1() : String {
    return this.toString().toSHA1()
}
