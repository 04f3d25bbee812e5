/*
 * Holds one combo pack promotion for the item page. The id, title and code come from the source
 * promotion at construction, while prices and images stay null until the caller sets them. Both
 * displayPrice and getDiscountInfo read those prices, so they give empty text until at least one
 * price is assigned.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpItemPageComboPackPromotion(shoppingPromotion: ShpProductPromotion) {
    var id = shoppingPromotion.id.orEmpty()
    var title: String? = shoppingPromotion.title
    var currentPrice: String? = null
    var marketPrice: String? = null
    var swCode: String? = shoppingPromotion.swCode
    var productImages: List<String>? = null

    val displayPrice: String
        get() = when {
            // The current price wins over the market price, and with neither set the result is
            // empty.
            !currentPrice.isNullOrEmpty() -> {
                ShpStringUtils.getPrice(currentPrice)
            }

            !marketPrice.isNullOrEmpty() -> {
                ShpStringUtils.getPrice(marketPrice)
            }

            else -> {
                ""
            }
        }

    fun hasProductImages(): Boolean {
        return !productImages.isNullOrEmpty()
    }

    /**
     * Text for the amount saved against the market price, or empty when there is no discount.
     */
    fun getDiscountInfo(context: Context): String {
        val currentCount = ShpNumberUtils.parseWithDefault(currentPrice, 0)
        val marketCount = ShpNumberUtils.parseWithDefault(marketPrice, 0)
        // A price that fails to parse counts as 0, so a missing current price shows no discount;
        // for example, a current price of 800 and a market price of 1000 gives 200.
        return if (currentCount != 0 && currentCount < marketCount) {
            context.getString(
                R.string.shp_product_item_combo_pack_promotion_discount_info,
                marketCount - currentCount
            )
        } else {
            ""
        }
    }
}
