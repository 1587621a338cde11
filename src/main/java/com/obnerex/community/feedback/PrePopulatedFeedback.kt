/*
 * Builds the recipient, subject and plain-text body of a feedback email, including app build, OS,
 * user and diagnostic-upload details. fullMailTo joins these into one mailto string, so body and
 * fullMailTo need an UploadResult, while mailTo and subject do not.
 */
package com.obnerex.community.feedback

import android.net.Uri
import android.os.Build
import com.obnerex.community.library.BuildConfig

/**
 * Contains data required to pre-populate the feedback email.
 */
class PrePopulatedFeedback(
    val to: String,
    private val appName: String,
    private val userId: String?
) {

    /**
     * Holds only the recipient; subject and body are added only by fullMailTo.
     */
    val mailTo: Uri = Uri.parse("mailto:$to")

    val subject = "Android feedback for $appName (com.obnerex.mycommunity.C00D60000000KZ9PEAW.A0OTf20000000007GAA)"

    /**
     * Each of the three diagnostic lines switches on the result type: Ok gives the id, the
     * URI-encoded link and the raw link, while both failure types print their reason in all three,
     * a Throwable through its toString and a null Error reason as "null".
     */
    fun body(result: UploadResult) = """
            | Platform: android
            | Name: $appName
            | Id: com.obnerex.mycommunity.C00D60000000KZ9PEAW.A0OTf20000000007GAA
            | Build type: ${BuildConfig.BUILD_TYPE}
            | Build commit: ${BuildConfig.COMMIT}
            | Build version: ${BuildConfig.VERSION_NAME}
            | Android version: ${Build.VERSION.RELEASE} (API level ${Build.VERSION.SDK_INT})
            | User id: ${userId ?: "guest user"}
            | Diagnostic id: ${when (result) {
                is UploadResult.Ok -> result.diagnosticId
                is UploadResult.ParseError -> result.reason
                is UploadResult.Error -> result.reason
            }}
            | Diagnostic link (encoded): ${when (result) {
                is UploadResult.Ok -> Uri.encode(result.diagnosticLink.toString())
                is UploadResult.ParseError -> result.reason
                is UploadResult.Error -> result.reason
            }}
            | Diagnostic link: ${when (result) {
                is UploadResult.Ok -> result.diagnosticLink
                is UploadResult.ParseError -> result.reason
                is UploadResult.Error -> result.reason
            }}
            | ---
            | 
            | 
            """.trimMargin()

    /**
     * Subject and body go through Uri.encode, so a space becomes %20 and newlines or & cannot end
     * the query early; to is inserted as given.
     */
    fun fullMailTo(result: UploadResult) =
        "mailto:$to?subject=${Uri.encode(subject)}&body=${Uri.encode(body(result))}"
}
