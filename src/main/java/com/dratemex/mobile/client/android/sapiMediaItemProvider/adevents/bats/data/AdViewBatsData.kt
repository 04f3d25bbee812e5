/*
 * Holds ad watch time in seconds, both in total and since the previous event, and returns it as a
 * two-entry parameter map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdViewBatsData(
    val adWatchedDurationS: Long,
    val adWatchedDurationSinceLastEventS: Long
): BatsAdData{
    /**
     * Both values are non-null, so the narrower Map<String, Any> still satisfies the interface's
     * return type.
     */
    override fun toParamsMap(): Map<String, Any> {
        return mapOf(
            OathAdAnalytics.DURATION_WATCHED.key to adWatchedDurationS,
            OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key to adWatchedDurationSinceLastEventS
        )
    }

}
