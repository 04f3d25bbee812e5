/*
 * Turns a reason and a playback phase state into a two-entry parameter map for a BATS ad beacon,
 * keyed by the matching OathAdAnalytics keys.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class TelemetryEventWasInWrongStateBatsData(val reason: String, val playbackPhaseState: String) : BatsAdData {
    override fun toParamsMap(): Map<String, Any> {
        return mapOf(
            OathAdAnalytics.REASON.key to reason,
            OathAdAnalytics.PLAYBACK_PHASE_STATE.key to playbackPhaseState
        )
    }
}
