/*
 * Small static helpers: string names for network types, a flush() whose only action is calling
 * YIDIdentity.currentUserWillChange, and network-type lookups handed straight to TelemetryLog.
 */
package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo

object OathAnalyticsUtils {
    object NetworkTypes {
        const val WIFI = "wifi"
        const val WWAN = "wwan"
        const val ETHERNET = "ethernet"
        const val BLUETOOTH = "bluetooth"
        const val UNKNOWN = "unknown"
    }

    @JvmStatic
    fun flush() {
        // No data is written out by this object here; the call to the identity class is its whole
        // effect.
        YIDIdentity.currentUserWillChange()
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context?): String {
        return TelemetryLog.getNetworkType(context)
    }

    @JvmStatic
    fun networkTypeName(netInfo: NetworkInfo?): String {
        return TelemetryLog.networkTypeName(netInfo)
    }
}
