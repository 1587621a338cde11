package com.obnerex.community.app

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.net.Uri
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.CommunityLibraryInjector

import java.net.URI
import java.util.concurrent.Future

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Outputs the string value to a toast notification
 */
suspend fun String.toast(duration: Int = Toast.LENGTH_SHORT) {
    withContext(Dispatchers.Main) {
        Toast.makeText(CommunityLibraryInjector.component.application, this@toast, duration).show()
    }
}

/**
 * Outputs the string value to a bottom snack bar
 * Can only be used if the main content view of the activity is
 * a CoordinatorLayout
 */
suspend fun String.snack(view: CoordinatorLayout, duration: Int = Snackbar.LENGTH_INDEFINITE) {
    withContext(Dispatchers.Main) {
        Snackbar.make(view, this@snack, duration).show()
    }
}

/**
 * extension function to await using coroutines for a Java Future Implementation
 */
suspend fun <T> Future<T>.await(): T {
    // Polls every millisecond instead of blocking, so the thread stays free; get then returns at
    // once or throws the future's failure.
    while (!isDone) {
        delay(1)
    }
    return get()
}

/**
 * Generates a Flow<Connectivity> which will emit values
 * of available and lost depending if there is a default network
 */
fun Application.networkConnectivityFlow(): Flow<Connectivity> =
    callbackFlow<Connectivity> {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // send suspends, so the callback launches it in the flow's scope instead of
                // blocking the system callback thread.
                launch { send(Connectivity.Available) }
            }

            override fun onLost(network: Network?) {
                launch { send(Connectivity.Lost) }
            }
        }
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> cm.registerDefaultNetworkCallback(callback)
            else -> cm.registerNetworkCallback(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback)
        }

        // An initial state is emitted at once because the callbacks fire only on a later change,
        // or on registration when a network exists.
        if (cm.activeNetworkInfo?.type == null) {
            send(Connectivity.Lost)
        } else {
            send(Connectivity.Available)
        }

        // Keeps the flow open until the collector cancels, then unregisters so the callback does
        // not outlive the collector.
        awaitClose { cm.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
        .debounce(
            1000
        )

/**
 * Creates a PendingIntent that opens CommunitiesWebviewActivity,
 * optionally viewing the given link; block can adjust the intent
 * before it is wrapped
 */
fun Context.pendingCommunityActivity(link: URI? = null, flags: Int = PendingIntent.FLAG_UPDATE_CURRENT, block: (Intent.() -> Unit)? = null): PendingIntent {
    // A fresh code per call keeps PendingIntents with equal intents from replacing one another
    // under FLAG_UPDATE_CURRENT.
    val requestCode = RequestCodes.getTempRequestCode()
    val intent = Intent(this, CommunitiesWebviewActivity::class.java)
    link?.let {
        intent.data = Uri.parse(it.toString())
        intent.action = Intent.ACTION_VIEW
    }
    // Runs after data and action are set, so block can override them.
    block?.invoke(intent)
    return PendingIntent.getActivity(this, requestCode, intent, flags)
}
