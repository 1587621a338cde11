/*
 * Serializes a bridge Result to JSON with one shared Jackson mapper: success writes the value,
 * failure writes the error wrapped in BridgeError.
 */
package com.obnerex.community.bridge

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

class BridgeJsonConverter : JsonConverter {
    private val mapper = jacksonObjectMapper()

    override fun <T> convert(result: Result<T>): String = when (result) {
        is Result.Ok -> mapper.writeValueAsString(result.value)
        is Result.Error -> mapper.writeValueAsString(BridgeError(result.error))
    }
}
