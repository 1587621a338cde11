/*
 * Wraps the push payload found under the JSON "sfdc" key and skips any other keys.
 */
package com.obnerex.community.push

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class Content(
    @JsonProperty("sfdc") val payload: Payload
)
