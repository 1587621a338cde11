/*
 * Reads only the "image" field of notification JSON as the image URL and ignores other keys.
 */
package com.obnerex.community.push

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class Notification(
    @JsonProperty("image") val imageUrl: String
)
