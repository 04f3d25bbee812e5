/*
 * A click callback that opens the fragment's redeem-point campaign panel for the tapped campaign,
 * which it passes on unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign

internal class ShpRedeemPointCampaignClick (
    private val fragment: ShpItemPageFragment
): (ShpRedeemPointCampaign) -> Unit {
    override fun invoke(it: ShpRedeemPointCampaign) {
        fragment.showRedeemPointCampaignPanel(it)
    }

}
