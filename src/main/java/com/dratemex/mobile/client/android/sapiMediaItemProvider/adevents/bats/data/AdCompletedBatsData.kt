/*
 * Turns an ad completion's watched durations, in seconds, into a two-entry analytics parameter
 * map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdCompletedBatsData(
    val adWatchedDurationS: Long,
    val adWatchedDurationSinceLastEventS: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any> {
        // Total watched time and time since the previous reported event go under separate keys.
        return mapOf(
            OathAdAnalytics.DURATION_WATCHED.key to adWatchedDurationS,
            OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key to adWatchedDurationSinceLastEventS
        )
    }
}
