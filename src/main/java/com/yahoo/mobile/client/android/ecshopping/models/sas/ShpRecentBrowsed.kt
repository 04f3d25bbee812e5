/*
 * Describes one recently browsed product in display form, with prices already formatted as
 * strings. fromMNCProduct builds it from an MNCProduct, and isAvailable checks that the fields
 * needed to show it are present.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

data class ShpRecentBrowsed(
    val id: String?,
    val title: String?,
    val imageUrl: String?,
    val currentPrice: String,
    val promotionPrice: String,
    val hasPromotion: Boolean,
    val link: String?,
    val isFastDelivery: Boolean,
    val storeId: String? = null,
    val storeName: String? = null,
) : GsonDataModel() {

    /**
     * Checks id, title, image URL and current price only; promotionPrice, link and the store
     * fields may be empty.
     */
    fun isAvailable() =
        !id.isNullOrEmpty() &&
                !title.isNullOrEmpty() &&
                !imageUrl.isNullOrEmpty() &&
                currentPrice.isNotEmpty()

    companion object {
        // storeId and storeName keep their null defaults. hasPromotion needs a promotion price
        // above zero and below the current price: 80 against 100 gives true, while 0 or 120 gives
        // false. promotionPrice is empty only when there are no promotions, so it can be filled
        // while hasPromotion is false.
        fun fromMNCProduct(product: MNCProduct) = ShpRecentBrowsed(
            id = product.id,
            title = product.getTitle(),
            imageUrl = product.getDefaultImageUrl(),
            currentPrice = ShpStringUtils.getPrice(product.currentPrice),
            promotionPrice = if (product.promotions.isEmpty())
                ""
            else
                ShpStringUtils.getPrice(product.getPromotionPrice()),
            hasPromotion = product.getPromotionPrice() > 0.0f && product.getPromotionPrice() < product.currentPrice,
            link = product.itemUrl,
            isFastDelivery = product.hasDeliveryType(MNCDeliveryType.Fast)
        )
    }
}
