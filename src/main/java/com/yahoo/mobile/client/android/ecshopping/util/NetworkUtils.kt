/*
 * Answers connectivity questions through the application context, so callers need no context of
 * their own. Each getter returns false when no ConnectivityManager is available. Otherwise it
 * branches on API level. Below M it uses NetworkInfo, where a connecting network also counts. From
 * M on it reads NetworkCapabilities of the active network. getCustomUserAgent appends the app's
 * custom agent to a given name, or falls back to the default custom agent when the name is null.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.libs.ecmix.utils.appendCustomAgent
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent

object NetworkUtils {
    @JvmStatic
    val isNetworkAvailable: Boolean
        get() {
            val context = ECShoppingApplication.getContext()
            // The safe cast turns a missing or unexpected service into null, which gives false.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager == null) {
                return false
            } else {
                // Below M, a network that is still connecting already counts as available.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    val activeNetwork = connectivityManager.activeNetworkInfo
                    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
                } else {
                    val activeNetwork = connectivityManager.activeNetwork
                    return try {
                        // The capability only says the network claims internet access, not that
                        // access was checked. A null capabilities result and a RuntimeException
                        // both give false.
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                        networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                    } catch (e: RuntimeException) {
                        false
                    }
                }
            }
        }

    @JvmStatic
    val isWifiConnected: Boolean
        get() {
            val context = ECShoppingApplication.getContext()
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager == null) {
                return false
            }
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                // With no active network this is false, otherwise it needs the Wi-Fi type and a
                // connected or connecting state.
                val wifiInfo = connectivityManager.activeNetworkInfo
                return if (wifiInfo == null) {
                    false
                } else wifiInfo.type == ConnectivityManager.TYPE_WIFI &&
                    wifiInfo.isConnectedOrConnecting
            } else {
                val networkCapabilities = connectivityManager
                    .getNetworkCapabilities(connectivityManager.activeNetwork)
                if (networkCapabilities != null) {
                    // Only the transport is checked here, and no internet capability is required.
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                }
                return false
            }
        }

    @JvmStatic
    fun getCustomUserAgent(agentName: String?): String {
        var result: String? = null
        // A non-null name gets the custom agent appended. A null name falls through to the
        // imported no-argument getCustomUserAgent, since this object's own version needs an
        // argument.
        if (agentName != null) {
            result = agentName.appendCustomAgent()
        }
        return result ?: getCustomUserAgent()
    }
}
