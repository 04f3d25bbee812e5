package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Fails a call at once when the device has no network, instead of waiting for the timeouts.
 * Debug builds let every request reach the network.
 */
class ConnectVerifierInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!ECStoreApplication.isDebug() && !NetworkUtils.isNetworkAvailable) {
            throw IOException("No Network available!")
        }
        return chain.proceed(chain.request())
    }
}
