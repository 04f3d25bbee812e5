/*
 * Wraps a possibly null campaign events result with a mutable flag for whether an event has been
 * shown; a null result or null or empty event list means no events and a count of 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsResult

data class ShpItemPageCampaignEvent(
    val campaignEventsResult: ShpCampaignEventsResult?,
    var hasCampaignEventDisplayed: Boolean = false
) {

    fun hasEvents(): Boolean {
        return campaignEventsResult?.campaignEvents.isNullOrEmpty().not()
    }

    fun getEventCounts(): Int {
        return campaignEventsResult?.campaignEvents?.size ?: 0
    }

    companion object {
        fun fromDataModel(dataModel: ShpCampaignEventsResult?): ShpItemPageCampaignEvent {
            return ShpItemPageCampaignEvent(dataModel)
        }
    }
}
