/*
 * Converts between Android Uri, java.net.URI and URL by rebuilding or reparsing them, and tests a
 * URI's host against whitelist patterns.
 */
package com.obnerex.community.uri

import android.net.Uri
import java.net.URI
import java.net.URL

val Uri.javaUri: URI
    get() = URI(scheme, schemeSpecificPart, fragment)

val URI.androidUri: Uri
    get() = Uri.parse(toString())

val URL.androidUri: Uri
    get() = Uri.parse(toString())

/**
 * A pattern starting with "*" plus more text matches by host suffix ("*.example.com" matches
 * "a.example.com"); any other pattern, including a bare "*", must equal the host; a null host or
 * null patterns falls back to orDefault().
 */
fun URI.checkWhiteListSubdomain(patterns: List<String>?): Boolean = host?.let { host ->
    patterns?.any { pattern -> if (pattern.startsWith("*") && pattern.removePrefix("*") != "") host.endsWith(pattern.removePrefix("*")) else host == pattern }
}.orDefault()
