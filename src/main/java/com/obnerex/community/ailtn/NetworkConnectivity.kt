/*
 * Classifies the device's current connection from the active network: none or disconnected, Wi-Fi,
 * or, for a mobile network, a generation taken from the radio type the telephony manager reports.
 * Nothing is cached. Each read of connection asks the connectivity manager first, and it reaches
 * the telephony manager only when the active network is mobile.
 */
package com.obnerex.community.ailtn

import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Tells the kind of connection the device has now: none, Wi-Fi, or the mobile network's
 * generation.
 */
class NetworkConnectivity(
    private val connectivityManager: ConnectivityManager,
    private val telephonyManager: TelephonyManager
) {
    /**
     * Unknown covers any active network that is neither Wi-Fi nor mobile. It also covers any
     * mobile radio type that is unlisted or cannot be read.
     */
    enum class Connection {
        Unknown, NoConnection, WiFi, TwoG, ThreeG, FourG
    }

    /**
     * Read anew on every access.
     */
    val connection: Connection
        get() {
            val info = connectivityManager.activeNetworkInfo
            return when {
                // A network that exists but is not yet connected counts as NoConnection, the same
                // as having no network at all.
                info == null || !info.isConnected -> Connection.NoConnection
                info.type == ConnectivityManager.TYPE_WIFI -> Connection.WiFi
                info.type == ConnectivityManager.TYPE_MOBILE -> mobileConnection()
                else -> Connection.Unknown
            }
        }

    /**
     * Reading the network type needs the phone state permission on newer systems; without it the
     * generation is Unknown.
     */
    private fun mobileConnection(): Connection {
        // The return inside catch leaves the whole function, so a SecurityException gives Unknown
        // without reaching the mapping below.
        val networkType = try {
            telephonyManager.networkType
        } catch (e: SecurityException) {
            return Connection.Unknown
        }
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM -> Connection.TwoG
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> Connection.ThreeG
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_IWLAN -> Connection.FourG
            else -> Connection.Unknown
        }
    }
}
