/*
 * Builds the analytics parameters for an ad progress event: the quartile reached plus total
 * watched seconds and seconds since the last event.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile

data class AdProgressBatsData(
    val quartile: Quartile,
    val adWatchedDurationS: Long,
    val adWatchedDurationSinceLastEventS: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any> {
        return mapOf(
            OathAdAnalytics.QUARTILE.key to quartile.asPercentageString(),
            OathAdAnalytics.DURATION_WATCHED.key to adWatchedDurationS,
            OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key to adWatchedDurationSinceLastEventS
        )
    }
}
