/*
 * Holds one combo-pack promotion for the item page. Id, title and swCode are seeded from a product
 * promotion, while prices and images are set later through the mutable fields that the display
 * methods read.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductPromotion
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ItemPageComboPackPromotion(shoppingPromotion: ProductPromotion) {
    /**
     * A null promotion id becomes an empty string, so id is never null.
     */
    @JvmField
    var id: String = shoppingPromotion.id ?: ""
    @JvmField
    var title: String? = shoppingPromotion.title
    @JvmField
    var currentPrice: String? = null
    @JvmField
    var marketPrice: String? = null
    @JvmField
    var productImages: List<String>? = null
    @JvmField
    var swCode: String? = shoppingPromotion.swCode

    /**
     * Both prices parse with 0 as the fallback. Text is produced only when the current price is
     * non-zero and below the market price, e.g. 800 and 1000 pass 200 to the string. Otherwise the
     * result is empty.
     */
    fun getDiscountInfo(context: Context): String {
        val price = NumberUtils.parseWithDefault(currentPrice, 0)
        val marketPrice = NumberUtils.parseWithDefault(marketPrice, 0)

        return if (price != 0 && price < marketPrice) {
            context.getString(
                R.string.shp_product_item_combo_pack_promotion_discount_info, marketPrice - price
            )
        } else {
            ""
        }
    }

    /**
     * The current price wins, the market price is the fallback, and an empty string is returned
     * when both are null or empty.
     */
    fun getDisplayPrice(): String {
        return when {
            !currentPrice.isNullOrEmpty() -> ShpStringUtils.getPrice(currentPrice)
            !marketPrice.isNullOrEmpty() -> ShpStringUtils.getPrice(marketPrice)
            else -> ""
        }
    }

    fun hasProductImages(): Boolean = productImages.isNullOrEmpty().not()
}
