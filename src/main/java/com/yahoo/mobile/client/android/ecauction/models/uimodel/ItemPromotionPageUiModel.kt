/*
 * Assembles a parcelable UI model for an item's promotion page from Cupid campaigns, store
 * promotions, buy-more tiers and tracking defaults. The constructor is private, so callers create
 * a Builder with the fixed inputs, optionally call buyMorePromotions with a listing item, then
 * call build.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams

import kotlinx.parcelize.Parcelize

@Parcelize
class ItemPromotionPageUiModel private constructor(
    val cupidCampaigns: ECCupidCampaigns?,
    val storePromotions: List<AucPromotion>?,
    val buyMorePromotions: List<BuyMorePromotion>?,
    val itemDefault: ECY13NParams.ItemDefault
) : Parcelable {
    class Builder(
        private val cupidCampaigns: ECCupidCampaigns?,
        private val storePromotions: List<AucPromotion>?,
        private val itemDefault: ECY13NParams.ItemDefault
    ) {
        /**
         * Starts empty, so build() without buyMorePromotions yields an empty list; if the
         * listing's own list is null, calling buyMorePromotions sets this to null.
         */
        private var buyMorePromotions: List<BuyMorePromotion>? = emptyList()

        fun buyMorePromotions(listingItem: AucListingItem) = apply {
            buyMorePromotions =
                listingItem.buyMorePromotions?.map {
                    // A price that does not parse as a number becomes null instead of throwing;
                    // for example, "120" gives 120.0 and "abc" gives null.
                    BuyMorePromotion(it.quantity, it.price?.toDoubleOrNull())
                }
        }

        fun build() =
            ItemPromotionPageUiModel(
                cupidCampaigns,
                storePromotions,
                buyMorePromotions,
                itemDefault
            )
    }

    @Parcelize
    data class BuyMorePromotion(val quantity: Int?, val price: Double?) : Parcelable
}
