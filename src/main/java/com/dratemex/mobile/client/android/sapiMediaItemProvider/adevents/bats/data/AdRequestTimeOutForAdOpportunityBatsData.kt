/*
 * Wraps the taken count for a timed-out ad request as a one-entry parameter map keyed by
 * OathAdAnalytics.TAKEN.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdRequestTimeOutForAdOpportunityBatsData(
    val taken: Int
): BatsAdData{
    override fun toParamsMap(): Map<String, Any> {
        return mapOf(OathAdAnalytics.TAKEN.key to taken)
    }

}
