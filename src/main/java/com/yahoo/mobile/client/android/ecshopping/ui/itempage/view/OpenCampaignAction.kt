/*
 * Callable action for a campaign event. It opens the event page URL as a deep link from the item
 * page fragment, then logs the go-register click.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

class OpenCampaignAction(
    private val fragment: ShpItemPageFragment,
    private val campaignEventsItem: ShpCampaignEventsItem
) : () -> Unit {
    override fun invoke() {
        fragment.runDeepLink(campaignEventsItem.eventPageUrl)
        fragment.viewModel.tracker.logCampaignEventGoRegisterClickEvent()
    }
}
