/*
 * Holds one wish-list product, where every field is nullable and defaults to null. Its derived
 * values turn string prices into integers: discountPrice chooses between promotionPrice and the
 * linked product's current price, and hasPromotion compares that result with price. The
 * express-delivery and store-product flags compare the delivery type and the store's seller type
 * against constants. getSuitableImageUrl picks an image URL for a given display width.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import kotlin.math.roundToInt

data class ShpWishListProduct(
    val id: String? = null,
    val title: String? = null,
    val deliveryRule: DeliveryRule? = null,
    val images: List<ShpImageDimens>? = null,
    val marketPrice: String? = null,
    val price: String? = null,
    val promotionPrice: String? = null,
    val store: ShpStoreInfo? = null,
    @Status val status: String? = null,
    val type: ShpSellerType? = null,
    val utherProduct: ShpUtherProduct? = null
) : GsonDataModel() {

    /**
     * Within this code, its type is read only by isFastDelivery, which compares it with
     * TYPE_EXPRESS.
     */
    class DeliveryRule {
        @Type var type: String? = null
        var value: String? = null

        @Retention(AnnotationRetention.SOURCE)
        @StringDef(TYPE_NORMAL, TYPE_EXPRESS, TYPE_PRE_ORDER, TYPE_CONTACT_USER, TYPE_CUSTOM_ORDER, TYPE_UNKNOWN)
        annotation class Type

        companion object {
            const val TYPE_NORMAL = "NORMAL"
            const val TYPE_EXPRESS = "EXPRESS"
            const val TYPE_PRE_ORDER = "PRE_ORDER"
            const val TYPE_CONTACT_USER = "CONTACT_USER"
            const val TYPE_CUSTOM_ORDER = "CUSTOM_ORDER"
            const val TYPE_UNKNOWN = "UNKNOWN"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
            STATUS_DELETE, STATUS_NORMAL, STATUS_OFFLINE, STATUS_NOT_YET_SOLD, STATUS_OUT_OF_STOCK)
    annotation class Status

    // Promotion price when positive, otherwise the rounded current price of the linked product
    val discountPrice: Int
        get() {
            // A missing or unparseable promotionPrice leaves 0. For example, promotionPrice "0"
            // with currentPrice "99.5" returns 100, and promotionPrice "12.5" fails toIntOrNull
            // and falls back to the current price the same way.
            var displayValue = 0
            promotionPrice?.toIntOrNull()?.let { displayValue = it }
            var floatValue = 0
            utherProduct?.currentPrice?.toFloatOrNull()?.let {
                floatValue = it.roundToInt()
            }
            return if (displayValue <= 0) floatValue else displayValue
        }

    // Widest image whose width does not exceed the target width
    fun getSuitableImageUrl(targetWidth: Int): String? {
        // This check runs first because reduce throws on an empty list, so null or empty images
        // give null instead.
        if (images.isNullOrEmpty()) return null
        // Seeded with the first image; a later image within targetWidth wins if the kept one is
        // wider than targetWidth or the later one is strictly wider, so equal widths keep the
        // earlier one.
        return images.reduce { acc, curr ->
            if (curr.width <= targetWidth && (acc.width > targetWidth || acc.width < curr.width)) curr else acc
        }.url
    }

    /**
     * This is false when deliveryRule or its type is null.
     */
    val isFastDelivery: Boolean
        get() = ShpWishListProduct.DeliveryRule.TYPE_EXPRESS == deliveryRule?.type

    /**
     * This is true only when discountPrice is nonzero and price parses as an integer above it. For
     * example, price "500" with discountPrice 450 gives true, while a non-integer price gives
     * false.
     */
    fun hasPromotion(): Boolean {
        @Suppress("UnnecessaryVariable") val discountPrice = this.discountPrice
        return discountPrice != 0 && (price?.toIntOrNull()?.let { it > discountPrice } ?: false)
    }

    val isStoreProduct: Boolean
        get() = ShpSellerType.STORE == store?.type

    companion object {
        const val STATUS_NORMAL = "NORMAL"
        const val STATUS_DELETE = "DELETE"
        // 已售完下架
        const val STATUS_OFFLINE = "OFFLINE"
        // 即將販售
        const val STATUS_NOT_YET_SOLD = "NOT_YET_SOLD"
        // 暫時缺貨
        const val STATUS_OUT_OF_STOCK = "OUT_OF_STOCK"
    }
}
