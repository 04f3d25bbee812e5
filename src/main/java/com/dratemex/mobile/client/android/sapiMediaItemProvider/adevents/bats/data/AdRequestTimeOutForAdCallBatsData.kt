/*
 * Maps an ad call timeout's integer code and ad position to analytics parameters.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdRequestTimeOutForAdCallBatsData(
        val r_code: Int,
        val pos: String = AD_POSITION
) : BatsAdData{
    override fun toParamsMap(): Map<String, Any> {
        return mapOf(
                OathAdAnalytics.R_CODE.key to r_code,
                OathAdAnalytics.POS.key to pos
        )
    }

    companion object {
        /**
         * Default for pos, so callers that pass only r_code report the preroll position.
         */
        const val AD_POSITION = "preroll"
    }
}
