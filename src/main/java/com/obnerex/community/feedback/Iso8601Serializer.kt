/*
 * Jackson serializer that writes an epoch-milliseconds Long as a UTC timestamp string with
 * millisecond precision.
 */
package com.obnerex.community.feedback

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Writes epoch milliseconds as an ISO-8601 UTC time, e.g. 0 as "1970-01-01T00:00:00.000Z".
 */
class Iso8601Serializer : JsonSerializer<Long>() {
    override fun serialize(value: Long, gen: JsonGenerator, serializers: SerializerProvider) {
        // Built on each call because SimpleDateFormat is not thread-safe.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            // The pattern prints Z literally, so formatting must happen in UTC.
            timeZone = TimeZone.getTimeZone("UTC")
        }
        gen.writeString(format.format(Date(value)))
    }
}
