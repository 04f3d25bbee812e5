/*
 * Packs an ad click's playback position, in seconds, into a one-entry map under the
 * duration-watched analytics key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdClickBatsData(
    val currentPositionS: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any> {
        return mapOf(OathAdAnalytics.DURATION_WATCHED.key to currentPositionS)
    }
}
