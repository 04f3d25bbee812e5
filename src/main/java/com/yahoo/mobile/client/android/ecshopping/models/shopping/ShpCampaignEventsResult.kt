/*
 * Wraps applied and available campaign events and returns the available ones by type, using a map
 * that is grouped once on the first lookup.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCampaignEventsResult(
    val appliedCampaignEvents: List<ShpAppliedCampaignEventsItem>? = null,
    val campaignEvents: List<ShpCampaignEventsItem>? = null,
) {
    // Events grouped by type; events without a type go under "empty".
    private val campaignMaps: Map<String, List<ShpCampaignEventsItem>> by lazy {
        campaignEvents?.groupBy { it.type ?: "empty" } ?: emptyMap()
    }

    /**
     * Returns null for a type with no events, and passing "empty" returns the untyped events.
     */
    fun getCampaignEventsByType(type: String): List<ShpCampaignEventsItem>? {
        if (campaignMaps.containsKey(type)) {
            return campaignMaps[type]
        }
        return null
    }
}
