package com.yahoo.mobile.client.android.monocle.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

object NetworkUtils {

    /**
     * Whether the device has a network connection that can reach the internet.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true
        } else {
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }
    }

    /**
     * Appends the host app's custom user agent, when one is configured, to the given user agent.
     */
    @JvmStatic
    fun appendAppUserAgent(userAgent: String?): String {
        val appUserAgent = MonocleEnvironment.config.customUserAgent
        return listOfNotNull(userAgent, appUserAgent).joinToString(" ")
    }
}
