/*
 * Reuses the OkHttp-based DefaultNetworkService for tracking requests, overriding getNetworkPolicy
 * to return a new TrackingNetworkPolicy on each call.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import com.dratemex.mobile.ad.client.network.NetworkPolicy
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService

class TrackingNetworkService(context: Context) : DefaultNetworkService(context) {
    override fun getNetworkPolicy(): NetworkPolicy {
        return TrackingNetworkPolicy()
    }
}
