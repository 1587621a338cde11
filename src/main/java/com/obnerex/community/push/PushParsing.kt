/*
 * Reads the whole push JSON as a Content wrapper and returns only its "sfdc" payload, using a new
 * Jackson mapper on each call.
 */
package com.obnerex.community.push

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

internal fun parsePayload(contentJson: String): Payload = ObjectMapper()
    .registerKotlinModule()
    .readValue(contentJson, object : TypeReference<Content>() {})
    .payload
