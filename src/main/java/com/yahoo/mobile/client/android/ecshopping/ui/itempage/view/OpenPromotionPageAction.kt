/*
 * Callable that opens a campaign's promotion page as a deep link, dismisses the fragment's bottom
 * sheet and logs the go-promo-page click.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

class OpenPromotionPageAction(
    private val campaignEventsItem: ShpCampaignEventsItem,
    private val fragment: ShpItemPageFragment
) : () -> Unit {

    override fun invoke() {
        // Without a url, the dismiss and the log still run.
        campaignEventsItem.url?.let(fragment::runDeepLink)
        fragment.bottomSheetDialog?.dismiss()
        fragment.viewModel.tracker.logCampaignEventGoPromoPageClickEvent()
    }
}
