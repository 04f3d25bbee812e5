package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.appendCustomAgent
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent

object ShpNetworkUtils {

    fun getCustomUserAgent(original: String?): String {
        // A given agent string is extended. With null, a new agent is built instead.
        return original?.run { appendCustomAgent() }
            ?: getCustomUserAgent()
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            ECSuperEnvironment.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false

        val activeNetwork = connectivityManager.activeNetwork
        // Any runtime exception from the capabilities lookup counts as offline.
        val networkCapabilities = try {
            connectivityManager.getNetworkCapabilities(activeNetwork)
        } catch (e: RuntimeException) {
            return false
        }
        // Requires a validated network, so a connection without verified internet reports false.
        return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
    }

    fun isWifiConnected(): Boolean {
        val connectivityManager =
            ECSuperEnvironment.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false

        // Checks only the transport, so an unvalidated Wi-Fi network still reports true.
        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    }
}
