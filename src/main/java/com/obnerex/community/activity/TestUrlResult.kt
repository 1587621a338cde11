/*
 * Result type whose success carries a URL, while its sealed errors let a `when` cover every case,
 * one wrapping the connection-test error.
 */
package com.obnerex.community.activity

import com.obnerex.community.faultcheck.TestConnectionResult
import java.net.URL

sealed class TestUrlResult {
    data class Success(val url: URL) : TestUrlResult()

    sealed class Error : TestUrlResult() {
        object Empty : Error()
        object Invalid : Error()
        data class TestConnectionFailed(val testConnectionError: TestConnectionResult.Error) : Error()
    }
}
