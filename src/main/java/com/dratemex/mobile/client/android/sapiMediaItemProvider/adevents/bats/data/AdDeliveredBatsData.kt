/*
 * Maps ad delivery latencies in milliseconds, autoplay and user click, to analytics parameters.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdDeliveredBatsData(
    val adAutoPlayLatencyMs: Long?,
    val adUserClickLatencyMs: Long?
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> {
        // A null latency is kept as a key with a null value, not dropped.
        return mapOf(
            OathAdAnalytics.AD_APL.key to adAutoPlayLatencyMs,
            OathAdAnalytics.AD_UCL.key to adUserClickLatencyMs
        )
    }
}
