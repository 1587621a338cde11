/*
 * Checks whether a URL can be reached over HTTP and sorts each failure into a
 * TestConnectionResult. testConnection runs on the IO dispatcher and maps unknown hosts, timeouts
 * and other throwables directly. It hands TLS handshake failures to getConnectionResult, which
 * walks the exception's cause chain to tell certificate problems apart.
 */
package com.obnerex.community.faultcheck

import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.security.cert.CertPathBuilderException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException

import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun URL.testConnection(timeoutMs: Int = 4000): TestConnectionResult = withContext(Dispatchers.IO) {
    try {
        val http = openConnection() as HttpURLConnection
        http.connectTimeout = timeoutMs

        // Reading responseCode opens the connection; it is closed once the result is known. Any
        // code except exactly 200, including other 2xx codes, counts as HttpError.
        if (http.responseCode != HttpURLConnection.HTTP_OK) {
            TestConnectionResult.Error.HttpError(http.responseCode)
        } else {
            TestConnectionResult.Success
        }.also { http.disconnect() }
    } catch (e: UnknownHostException) {
        TestConnectionResult.Error.UnknownHost
    } catch (e: SocketTimeoutException) {
        TestConnectionResult.Error.NotConnectable(e)
    } catch (e: SSLHandshakeException) {
        // This branch comes before the Throwable branch, so handshake failures get
        // certificate-specific results instead of NotConnectable.
        e.getConnectionResult()
    } catch (e: Throwable) {
        TestConnectionResult.Error.NotConnectable(e)
    }
}

private fun SSLHandshakeException.getConnectionResult(): TestConnectionResult.Error {
    // Copying cause into a local allows the smart casts below, because Throwable.cause is an open
    // property.
    return when (val cause = cause) {
        null -> TestConnectionResult.Error.NotConnectable(this)
        is CertificateException -> {
            // If the CertificateException's own cause is a path-builder failure, or a validator
            // failure with no deeper cause, the chain is incomplete; any other nested cause, or
            // none, means the certificate is invalid.
            when (val certificateCause = cause.cause) {
                null -> TestConnectionResult.Error.CertificateInvalid
                is CertPathBuilderException -> TestConnectionResult.Error.CertificateChainIncomplete
                is CertPathValidatorException -> {
                    if (certificateCause.cause == null) {
                        TestConnectionResult.Error.CertificateChainIncomplete
                    } else {
                        TestConnectionResult.Error.CertificateInvalid
                    }
                }
                else -> TestConnectionResult.Error.CertificateInvalid
            }
        }
        is CertPathValidatorException -> TestConnectionResult.Error.CertificateInvalid
        else -> TestConnectionResult.Error.NotConnectable(this)
    }
}
