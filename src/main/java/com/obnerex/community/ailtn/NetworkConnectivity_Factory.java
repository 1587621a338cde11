/*
 * Supplies NetworkConnectivity objects for Dagger, built from the Android ConnectivityManager and
 * TelephonyManager taken from two providers.
 */
package com.obnerex.community.ailtn;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkConnectivity_Factory implements Factory<NetworkConnectivity> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  public NetworkConnectivity_Factory(Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public NetworkConnectivity get() {
    // Both system services are fetched on every get() call and a new NetworkConnectivity is built
    // each time. Any sharing of one instance has to come from how this factory is bound, not from
    // the factory itself.
    return new NetworkConnectivity(connectivityManagerProvider.get(), telephonyManagerProvider.get());
  }

  public static NetworkConnectivity_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    return new NetworkConnectivity_Factory(connectivityManagerProvider, telephonyManagerProvider);}
}
