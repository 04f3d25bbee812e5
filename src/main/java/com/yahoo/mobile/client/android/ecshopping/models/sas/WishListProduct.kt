/*
 * Models one wish-list product, with all fields nullable and defaulting to null. It derives a
 * discount price from the promotion price or the nested current price, and hasPromotion compares
 * that result with the regular price. Other helpers check the store and delivery types and pick an
 * image by width; the string constants back the lint-checked annotations.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.Keep
import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.roundToInt

@Keep
data class WishListProduct(
        @JvmField
        val id: String? = null,
        @JvmField
        val title: String? = null,
        val deliveryRule: DeliveryRule? = null,
        val images: List<ImageDimens>? = null,
        val marketPrice: String? = null,
        // 目前售價
        @JvmField
        val price: String? = null,
        @JvmField
        val promotionPrice: String? = null,
        // 賣場資訊
        @JvmField
        val store: Store? = null,
        @JvmField
        val status: String? = null,
        val type: StoreType? = null,
        val utherProduct: UtherProduct? = null
) : GsonDataModel() {

    /**
     * A positive promotion price wins; otherwise currentPrice is parsed and rounded, so "199.5"
     * gives 200. Missing or unparseable values count as 0.
     */
    fun getDiscountPrice(): Int {
        val promotionPrice = promotionPrice?.toIntOrNull() ?: 0
        val utherPrice = utherProduct?.currentPrice?.toFloatOrNull()?.roundToInt() ?: 0
        return if (promotionPrice > 0) promotionPrice else utherPrice
    }

    fun hasPromotion(): Boolean {
        val discountPrice = getDiscountPrice()
        // True only when a discount exists and is below a parseable price: price "300" with
        // discount 250 gives true, while price "abc" gives false.
        return discountPrice != 0 &&
                (price?.toIntOrNull()?.let { intPrice ->
                    discountPrice < intPrice
                } ?: false)
    }

    fun isStoreProduct() = StoreType.STORE == store?.type

    fun isFastDelivery() = DeliveryRule.TYPE_EXPRESS == deliveryRule?.type

    fun getSuitableImageUrl(suitableWidth: Int): String? {
        if (images.isNullOrEmpty()) {
            return null
        }
        // Keeps the widest image not wider than suitableWidth, and leaves an oversized accumulator
        // as soon as one fits. With widths 100, 300 and 200 and a limit of 250, the result is 200.
        // If none fit, the first image's url is returned.
        return images.reduce { acc: ImageDimens, dimens: ImageDimens ->
            when {
                dimens.width.let { it <= suitableWidth && (acc.width > suitableWidth || it > acc.width) } -> dimens
                else -> acc
            }
        }.url
    }

    @Keep
    class DeliveryRule() {
        /**
         * Limited by Type to the constants in the companion object.
         */
        @Type
        var type: String? = null

        @Keep
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(TYPE_NORMAL, TYPE_EXPRESS, TYPE_PRE_ORDER, TYPE_CONTACT_USER, TYPE_CUSTOM_ORDER, TYPE_UNKNOWN)
        annotation class Type

        var value: String? = null

        companion object {
            const val TYPE_NORMAL = "NORMAL"
            const val TYPE_EXPRESS = "EXPRESS"
            const val TYPE_PRE_ORDER = "PRE_ORDER"
            const val TYPE_CONTACT_USER = "CONTACT_USER"
            const val TYPE_CUSTOM_ORDER = "CUSTOM_ORDER"
            const val TYPE_UNKNOWN = "UNKNOWN"
        }
    }

    /**
     * Lists the accepted values for a product status string.
     */
    @Keep
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
            STATUS_NORMAL,
            STATUS_NOT_YET_SOLD,
            STATUS_DELETE,
            STATUS_OFFLINE,
            STATUS_OUT_OF_STOCK
    )
    annotation class Status

    companion object {
        const val STATUS_NORMAL = "NORMAL"
        const val STATUS_NOT_YET_SOLD = "NOT_YET_SOLD"
        const val STATUS_DELETE = "DELETE"
        const val STATUS_OFFLINE = "OFFLINE"
        const val STATUS_OUT_OF_STOCK = "OUT_OF_STOCK"
    }

}
