/*
 * Pairs a product id with its applied campaign event ids, both nullable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpAppliedCampaignEventsItem constructor(
        val campaignEventIds: List<String>? = null,
        val productId: String? = null
)
