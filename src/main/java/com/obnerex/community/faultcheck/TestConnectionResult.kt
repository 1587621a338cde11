/*
 * Models a connection test outcome as Success or one Error subtype, with HttpError carrying the
 * status code and NotConnectable the thrown cause.
 */
package com.obnerex.community.faultcheck

/**
 * Result of a connection test.
 */
sealed class TestConnectionResult {
    object Success : TestConnectionResult()
    sealed class Error : TestConnectionResult() {
        data class HttpError(val code: Int) : Error()
        object UnknownHost : Error()
        data class NotConnectable(val cause: Throwable) : Error()
        object CertificateChainIncomplete : Error()
        object CertificateInvalid : Error()
    }
}
