/*
 * Reports the active network's connection state and type from ConnectivityManager's NetworkInfo.
 * The info is read afresh through the application context on each call. networkTypeName gives a
 * short label string, while the two properties answer yes-or-no questions.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication

object NetworkUtils {
    enum class NetworkStatus(val value: String) {
        UNKNOWN("unknown"),
        ERROR("Error encoding Telemetry"),
        WIFI("wifi"),
        WWAN("wwan"),
        MOBILE("mobile"),
        BLUETOOTH("bluetooth"),
        ETHERNET("ethernet")
    }

    @JvmStatic
    fun networkTypeName(): String {
        // The status stays UNKNOWN when there is no active network, when it is neither connected
        // nor connecting, or when its type is not listed. ERROR is never chosen here.
        var status = NetworkStatus.UNKNOWN

        getNetworkInfo()?.let {
            if (it.isConnectedOrConnecting) {
                status = when (it.type) {
                    ConnectivityManager.TYPE_MOBILE -> NetworkStatus.MOBILE
                    ConnectivityManager.TYPE_WIFI -> NetworkStatus.WIFI
                    // WiMAX is reported as "wwan".
                    ConnectivityManager.TYPE_WIMAX -> NetworkStatus.WWAN
                    ConnectivityManager.TYPE_BLUETOOTH -> NetworkStatus.BLUETOOTH
                    ConnectivityManager.TYPE_ETHERNET -> NetworkStatus.ETHERNET
                    else -> NetworkStatus.UNKNOWN
                }
            }
        }

        return status.value
    }

    @JvmStatic
    val isConnectedWifi: Boolean
        get() {
            // This requires a completed connection, unlike isNetworkAvailable, which also counts a
            // connection still in progress.
            getNetworkInfo()?.let { networkInfo ->
                return networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
            }

            return false
        }

    @JvmStatic
    val isNetworkAvailable: Boolean
        get() {
            var isAvailable = false
            getNetworkInfo()?.let { networkInfo ->
                isAvailable = networkInfo.isConnectedOrConnecting
            }
            return isAvailable
        }

    private fun getNetworkInfo(): NetworkInfo? {
        val connectivityManager = ECAuctionApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }
}
