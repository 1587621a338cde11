package com.obnerex.community.feedback

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Kotlin model for the App Center response.
 * Ignores unknown properties from the service response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppCenterResponse @JsonCreator(mode = JsonCreator.Mode.DELEGATING) constructor(
    val status: String
)
