/*
 * Collects device network helpers that are called statically: a user agent string built from the
 * app package and SDK level, connectivity and airplane-mode checks, and a classification of the
 * active connection. One ImageQualitySwitcher is held for the whole process. Speed samples passed
 * to updateNetworkSpeed go into it, and suggestProductImageQuality reads its current suggestion
 * back, so the suggestion reflects only samples reported earlier. Every check reads the
 * application context again on each call, so its result is never cached.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.network.ImageQualitySwitcher

object NetworkUtils {

    /**
     * Shared by updateNetworkSpeed and suggestProductImageQuality; it lives as long as the object,
     * so speed history persists across all callers.
     */
    private val sProductImageQualitySwitcher = ImageQualitySwitcher()

    @JvmStatic
    fun getCustomUserAgent(original: String?): String {
        val streamContext = ECStoreApplication.getContext()
        val sbUserAgent = StringBuilder()
        // A non-null original keeps its text and gets "; " appended. For example, original
        // "Mozilla/5.0" with package pkg on SDK 33 gives "Mozilla/5.0; ECStoreApp/pkg/Android/33",
        // while a null original yields only the app part.
        original?.let {
            sbUserAgent.append(it)
                .append(";").append(" ")
        }
        sbUserAgent.append("ECStoreApp")
            .append("/").append(streamContext.packageName)
            .append("/").append("Android")
            .append("/").append(Build.VERSION.SDK_INT)
        return sbUserAgent.toString()
    }

    @JvmStatic
    fun updateNetworkSpeed(now: Long, kilobytePerSecond: Float) {
        sProductImageQualitySwitcher.updateNetworkSpeed(now, kilobytePerSecond)
    }

    @JvmStatic
    val isNetworkAvailable: Boolean
        get() {
            // The safe cast and safe calls make a missing service or no active network read as
            // false instead of throwing.
            val cm = ECStoreApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            return cm?.activeNetworkInfo?.isConnected ?: false
        }

    @JvmStatic
    val isAirplaneModeOn: Boolean
        get() {
            val context = ECStoreApplication.getContext()
            return Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
        }

    @JvmStatic
    val networkType: NetworkType
        get() {
            val cm = ECStoreApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            // A null or disconnected network gives NO_CONNECT; a connected network that is neither
            // Wi-Fi nor mobile gives UNKNOW.
            if (networkInfo?.isConnected() == true) {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> {
                        return NetworkType.WIFI
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        // Mobile subtypes map by radio generation, so HSDPA, for example, gives
                        // MOBILE_3G; any subtype not listed falls to UNKNOW.
                        return when (networkInfo.subtype) {
                            //2G
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.MOBILE_2G
                            //3G
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.MOBILE_3G
                            //4G
                            TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.MOBILE_4G
                            //Other
                            else -> NetworkType.UNKNOW
                        }
                    }
                    else -> {
                        return NetworkType.UNKNOW
                    }
                }
            } else {
                return NetworkType.NO_CONNECT
            }
        }

    @JvmStatic
    val suggestProductImageQuality: ECConstants.SuggestImageQuality
        get() {
            return sProductImageQualitySwitcher.suggestImageQuality
        }

    enum class NetworkType {
        NO_CONNECT,
        WIFI,
        MOBILE_2G,
        MOBILE_3G,
        MOBILE_4G,
        UNKNOW,
    }
}
