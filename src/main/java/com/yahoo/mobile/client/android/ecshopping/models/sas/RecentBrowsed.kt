/*
 * Holds one recently browsed product as a Gson data model and builds it from a catalogue product,
 * turning prices into display strings and deciding whether a promotion applies.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class RecentBrowsed(
        @JvmField val id: String?,
        @JvmField val title: String?,
        @JvmField val imageUrl: String?,
        @JvmField val currentPrice: String,
        @JvmField val promotionPrice: String,
        @JvmField val hasPromotion: Boolean,
        @JvmField val link: String?,
        @JvmField val isFastDelivery: Boolean,
        @JvmField val storeId: String? = null,
        @JvmField val storeName: String? = null) : GsonDataModel() {
    fun isAvailable(): Boolean {
        // An entry is usable only when id, title, image URL and current price are all non-null and
        // non-empty; promotion, link and store fields are not checked.
        return !id.isNullOrEmpty() && !title.isNullOrEmpty() && !imageUrl.isNullOrEmpty() && !currentPrice.isNullOrEmpty()
    }

    companion object {
        @JvmStatic
        fun fromMNCProduct(product: MNCProduct) : RecentBrowsed {
            return RecentBrowsed(
                    id = product.id,
                    title = product.getTitle(),
                    imageUrl = product.getDefaultImageUrl(),
                    currentPrice = ShpStringUtils.getPrice(product.currentPrice),
                    promotionPrice = if (product.promotions.isEmpty()) "" else ShpStringUtils.getPrice(product.getPromotionPrice()),
                    hasPromotion = product.getPromotionPrice() > 0
                            && product.getPromotionPrice() < product.currentPrice,
                    link = product.itemUrl,
                    isFastDelivery = product.hasDeliveryType(MNCDeliveryType.Fast)
            )
        }
    }
}
