package com.obnerex.community.feedback

import android.util.Base64
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

/**
 * Writes a string as the Base64 of its UTF-8 bytes, on one line.
 */
class Base64Serializer : JsonSerializer<String>() {
    override fun serialize(value: String, gen: JsonGenerator, serializers: SerializerProvider) {
        // UTF-8 is fixed, so the bytes do not depend on the device's default charset. For example,
        // "hi" becomes "aGk=".
        gen.writeString(Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
    }
}
