/*
 * Provides one NetworkConnectivity built from the application's connectivity and telephony system
 * services.
 */
package com.obnerex.community.dagger

import android.app.Application
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.obnerex.community.ailtn.NetworkConnectivity
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class StatusModule(private val application: Application) {

    @Provides
    @Singleton
    fun networkConnectivity(): NetworkConnectivity {
        // The as casts are non-nullable, so a missing system service makes these lines throw
        // instead of yielding null.
        val connectivityManager: ConnectivityManager =
            application.getSystemService(Application.CONNECTIVITY_SERVICE) as ConnectivityManager
        val telephonyManager: TelephonyManager =
            application.getSystemService(Application.TELEPHONY_SERVICE) as TelephonyManager
        return NetworkConnectivity(connectivityManager, telephonyManager)
    }
}
