/*
 * Turns notification JSON into a Notification using a new Kotlin-aware Jackson mapper on each
 * call, so readValue throws when the JSON is malformed.
 */
package com.obnerex.community.push

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

internal fun parseNotification(contentJson: String): Notification = ObjectMapper()
    .registerKotlinModule()
    .readValue(contentJson, object : TypeReference<Notification>() {})
