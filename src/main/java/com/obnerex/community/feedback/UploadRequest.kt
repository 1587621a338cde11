/*
 * Models the JSON payload of a diagnostic upload as one request holding a managed-error log and an
 * error-attachment log, each with its own Device description. The serializer reads public
 * properties, so constants declared in the class bodies are written next to the constructor
 * values. Timestamps are written through Iso8601Serializer and attachment data through
 * Base64Serializer.
 */
package com.obnerex.community.feedback

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.microsoft.appcenter.AppCenter
import java.util.Locale
import java.util.UUID

/**
 * JsonIgnore keeps both parts from appearing as top-level properties; they are written only
 * through logs.
 */
internal class UploadRequest(
    @JsonIgnore
    private val managedError: ManagedError,
    @JsonIgnore
    private val errorAttachment: ErrorAttachment
) {

    /**
     * Built anew on each read, error first and attachment second; typed Any so each entry is
     * serialized by its own class.
     */
    val logs: List<Any>
        get() = listOf(managedError, errorAttachment)

    // -----------------------------------------------------------------------------------------------------------------
    // Helper classes
    // -----------------------------------------------------------------------------------------------------------------

    internal class ManagedError(
        @JsonSerialize(using = Iso8601Serializer::class)
        val timestamp: Long,
        @JsonSerialize(using = Iso8601Serializer::class)
        val appLaunchTimestamp: Long,
        val id: UUID,
        val processName: String,
        val device: Device,
        val userId: UUID?,
        val exception: ErrorException
    ) {
        // Written to the JSON as the type property, together with fatal, which is always true.
        val type = "managedError"
        val fatal = true

        internal class ErrorException(val type: String) {
            /**
             * Always empty, so frames is serialized as an empty array.
             */
            val frames = emptyArray<String>()
        }
    }

    internal class ErrorAttachment(
        @JsonSerialize(using = Iso8601Serializer::class)
        val timestamp: Long,
        val errorId: UUID,
        @JsonSerialize(using = Base64Serializer::class)
        val data: String,
        val device: Device
    ) {
        /**
         * Constant discriminator and content type written with every attachment log.
         */
        val type = "errorAttachment"
        val contentType = "text/plain"
    }

    class Device(
        val appVersion: String,
        val appBuild: String,
        val osName: String,
        val osVersion: String,
        val model: String,
        val locale: Locale
    ) {
        val sdkName = "appcenter.android"
        /**
         * Read from the SDK each time a Device is constructed.
         */
        val sdkVersion = AppCenter.getSdkVersion()
    }
}
