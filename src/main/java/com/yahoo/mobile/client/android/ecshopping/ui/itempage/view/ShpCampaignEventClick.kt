/*
 * A click callback for campaign events: invoking it with an item opens that event's panel through
 * the fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem

internal class ShpCampaignEventClick(private val fragment: ShpItemPageFragment) :
    (ShpCampaignEventsItem) -> Unit {
    override fun invoke(it: ShpCampaignEventsItem) {
        fragment.showCampaignEventPanel(it)
    }

}
