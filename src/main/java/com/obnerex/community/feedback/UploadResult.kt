/*
 * Outcome of a diagnostic upload: Ok with id and link, ParseError with a Throwable, or Error with
 * an optional message.
 */
package com.obnerex.community.feedback

import java.net.URL
import java.util.UUID

sealed class UploadResult {
    data class Ok(
        val diagnosticId: UUID,
        val diagnosticLink: URL
    ) : UploadResult()

    data class ParseError(
        val reason: Throwable
    ) : UploadResult()

    data class Error(
        val reason: String?
    ) : UploadResult()
}
