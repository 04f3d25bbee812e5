package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkPolicy

/**
 * Policy for tracking pixels. They run in WorkManager jobs, which are retried by WorkManager, so a
 * single attempt per request is made here.
 */
class TrackingNetworkPolicy : DefaultNetworkPolicy() {
    override fun getMaxRetries(): Int = 1
}
