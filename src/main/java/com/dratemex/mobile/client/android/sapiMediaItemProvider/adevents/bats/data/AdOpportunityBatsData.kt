/*
 * Maps ad initialization and resolution latencies, in milliseconds, to analytics parameters for an
 * ad opportunity event.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdOpportunityBatsData(
    val adInitializationLatencyMs: Long?,
    val adResolutionLatencyMs: Long?) : BatsAdData {

    override fun toParamsMap(): Map<String, Any?> {
        // Either latency may be null and then appears with a null value.
        return mapOf(
            OathAdAnalytics.AD_INITIALIZATION_LATENCY_MS.key to adInitializationLatencyMs,
            OathAdAnalytics.AD_RESOLUTION_LATENCY_MS.key to adResolutionLatencyMs
        )
    }
}
