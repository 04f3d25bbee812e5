/*
 * A singleton function object of type (ShpCampaignEventsItem) -> Unit whose invoke ignores its
 * item and returns.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem

internal object ShpSpecialOffersCampaignEventsItemNoOp : (ShpCampaignEventsItem) -> Unit {
    override fun invoke(item: ShpCampaignEventsItem) {
    }
}
