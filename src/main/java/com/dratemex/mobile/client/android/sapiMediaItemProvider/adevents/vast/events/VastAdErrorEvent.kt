/*
 * Reports an ad error. The player's string error code becomes a VAST code once, when the object is
 * built. That code is then added as the ERROR macro for two batches of beacons.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

class VastAdErrorEvent(
    val opportunityTrackingUrls: List<String>,
    val errorTrackingUrls: List<String>,
    val playerErrorCode: String,
    override val commonVastData: CommonVastData
) : VastAdEvent {

    /**
     * Computed at construction: "2" gives 400, "999" is unmapped and gives 900, and "abc" gives
     * 900 through the parse fallback.
     */
    val vastErrorCode = toVastErrorCode(playerErrorCode)
    override fun process(vastEventProcessor: VastEventProcessor) {
        // Map plus a pair returns a new map, and this value replaces any existing ERROR entry;
        // commonVastData itself stays unchanged.
        val triggeredEventTrackingMacroMap =
            commonVastData.macroMap + (VastMacros.ERROR.macro to vastErrorCode.toString())
        // Opportunity URLs go out before error URLs, both with the same map;
        // commonVastData.beacons is never fired here.
        vastEventProcessor.fireBeacons(opportunityTrackingUrls, triggeredEventTrackingMacroMap)
        vastEventProcessor.fireBeacons(errorTrackingUrls, triggeredEventTrackingMacroMap)
    }

    private fun toVastErrorCode(playerErrorCode: String): Int =
        try {
            PlayerToVastErrorMapping.getVASTCode(playerErrorCode.toInt())
        } catch (e: NumberFormatException) {
            // Non-numeric player codes fall back to the VAST undefined error
            900
        }
}
