/*
 * Reports the app's current connection through ConnectivityManager: a private helper fetches the
 * capabilities of the active network, and the three public checks read transport types and
 * capability flags from it. getNetworkTypeName first calls isNetworkAvailable, so each call
 * queries the capabilities twice.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object ECSuperNetworkUtils {

    /**
     * Each constant carries the string that getNetworkTypeName returns.
     */
    enum class NetworkStatus(val value: String) {
        UNKNOWN("unknown"),
        ERROR("Error encoding Telemetry"),
        WIFI("wifi"),
        WWAN("wwan"),
        MOBILE("mobile"),
        BLUETOOTH("bluetooth"),
        ETHERNET("ethernet")
    }

    private fun getConnectivityManager(): ConnectivityManager? {
        return ContextCompat.getSystemService(ECSuperEnvironment.context, ConnectivityManager::class.java)
    }

    private fun getNetworkCapabilities(): NetworkCapabilities? {
        val connectivityManager = getConnectivityManager()
        // Yields null when the system service is missing or no capabilities come back for the
        // active network, and every public check treats that as not connected.
        return connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
    }

    fun getNetworkTypeName(): String {
        var status = NetworkStatus.UNKNOWN
        val isNetworkAvailable = isNetworkAvailable()
        val networkCapabilities = getNetworkCapabilities()
        // An active network that is not validated still reports unknown.
        if (isNetworkAvailable && networkCapabilities != null) {
            // Transports are tested in this order, so a network with both Wi-Fi and cellular
            // transports reports wifi.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                status = NetworkStatus.WIFI
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                status = NetworkStatus.MOBILE
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                status = NetworkStatus.BLUETOOTH
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                status = NetworkStatus.ETHERNET
            }
        }

        return status.value
    }

    fun isConnectedWifi(): Boolean {
        val networkCapabilities = getNetworkCapabilities() ?: return false

        // Requires only the declared internet capability, not validation, so this can be true
        // while isNetworkAvailable is false.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    fun isNetworkAvailable(): Boolean {
        val networkCapabilities = getNetworkCapabilities() ?: return false

        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
