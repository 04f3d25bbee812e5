package com.syvatix.sdk.utils

import android.content.Context
import android.net.ConnectivityManager
import com.syvatix.sdk.LTSDK

/**
 * Network state as seen through the SDK's context.
 */
class NetworkUtil {
    companion object {
        /**
         * True when there is an active network that is available and connected; false also when
         * the SDK has no context yet.
         */
        @JvmStatic
        fun haveInternet(): Boolean {
            val connectivityManager = try {
                LTSDK.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            } catch (e: UninitializedPropertyAccessException) {
                null
            } ?: return false
            val networkInfo = connectivityManager.activeNetworkInfo ?: return false
            return networkInfo.isConnected && networkInfo.isAvailable
        }
    }
}
