package com.obnerex.community.supercharger

import java.net.URL

/**
 * A response kept for [url]. Bundled assets are kept for good ([keep]); other entries expire by
 * [createdTime].
 */
data class CachedFile(
    var url: URL,
    var file: ByteArray,
    var mimetype: String,
    var encoding: String?,
    var statusCode: Int = 200,
    var reasonPhrase: String = "OK",
    var keep: Boolean = false,
    var createdTime: Long = System.currentTimeMillis(),
    var id: Long = 0L
)
