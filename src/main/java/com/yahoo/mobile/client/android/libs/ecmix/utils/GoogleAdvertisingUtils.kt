package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * A Util/Helper class for Google Advertising related functionalities.
 */
object GoogleAdvertisingUtils {
    var gaId: String? = null
        private set

    /**
     * Initialization logic. It's recommended to be invoked on the child thread. Results
     * can be acquired async after initialization, through the [gaId] exposed value.
     */
    fun initialize(context: Context) {
        // The lookup runs only while gaId is null or empty. After a failure it stays unset, so a
        // later call retries.
        if (gaId.isNullOrEmpty()) {
            runCatching {
                // getAdvertisingIdInfo blocks and throws on the main thread. runCatching swallows
                // that failure too.
                gaId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
            }.onFailure {
                // Failures are ignored; gaId stays unset.
            }
        }
    }

    private const val TAG = "GoogleAdvertisingUtils"
}
