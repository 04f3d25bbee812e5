/*
 * Turns a campaign list into shipping-code offers stored on the product's special offer. It
 * creates that offer if it is missing and returns the same object it changed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.content.Context

import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

internal class CampaignsToShippingCodes(
    private val product: ItemPageProduct,
    private val context: Context
) : (List<StorePromotionCodes.Campaign>) -> ItemPageSpecialOffer {
    override fun invoke(campaigns: List<StorePromotionCodes.Campaign>): ItemPageSpecialOffer {
        var offer = product.specialOffer
        // Creates the offer on demand and attaches it to the product, so later readers of
        // product.specialOffer see this same instance.
        if (offer == null) {
            offer = ItemPageSpecialOffer()
            product.specialOffer = offer
        }
        // Entries are only appended: three campaigns with one hidden add two offers, and a second
        // call adds them again.
        for (campaign in campaigns) {
            if (!campaign.isShow) {
                continue
            }
            offer.shippingCodeOffers.add(ItemPageSpecialOffer.ShippingCodeOffer(context, campaign))
        }

        return offer
    }
}
