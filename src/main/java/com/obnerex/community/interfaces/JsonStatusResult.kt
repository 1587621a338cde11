/*
 * Status results that a Jackson mapper serializes to JSON: Ok carries ok=true, and Error carries
 * ok=false plus an errorType.
 */
package com.obnerex.community.interfaces

import com.fasterxml.jackson.databind.ObjectMapper

sealed class JsonStatusResult(val ok: Boolean) {
    fun toJson(mapper: ObjectMapper): String {
        return mapper.writeValueAsString(this)
    }

    object Ok : JsonStatusResult(true)
    data class Error<T>(val errorType: T) : JsonStatusResult(false)
}
