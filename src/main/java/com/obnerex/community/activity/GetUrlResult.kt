/*
 * Holds a URL on success, a success with no URL, or the TestUrlResult error that caused failure.
 */
package com.obnerex.community.activity

import java.net.URL

sealed class GetUrlResult {
    data class Success(val url: URL) : GetUrlResult()
    object SuccessButEmpty : GetUrlResult()
    data class Error(val testUrlError: TestUrlResult.Error) : GetUrlResult()
}
