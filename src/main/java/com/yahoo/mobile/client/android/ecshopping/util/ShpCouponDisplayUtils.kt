/*
 * Turns a coupon's discount rule into display text. A percentage rule goes through a string
 * resource and a fixed rule through ShpStringUtils.getPrice. A missing value, a non-positive
 * parsed value or an unsupported rule yields an empty string.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon

/**
 * Utility for coupon related logic
 *
 */
object ShpCouponDisplayUtils {

    private const val EMPTY_STRING = ""

    /**
     * Get displaying text for discount rule
     *
     * @return Empty string if discount rule is unsupported, otherwise displaying text
     */
    fun getDiscountDisplayText(
        context: Context,
        coupon: ShpCoupon
    ): String {
        val rule = coupon.discountRule ?: return EMPTY_STRING
        when (rule.type) {
            ShpCoupon.DiscountRuleType.PERCENTAGE_BASED -> {
                val percentage = rule.percentage ?: return EMPTY_STRING
                val multiplier = ShpNumberUtils.parseDecimalWithDefault(percentage, 0f)
                if (multiplier > 0) {
                    // The shown value is 100 minus the truncated multiplier, so "85" gives 15.
                    // Multipliers above 90, including those above 100, are raised to 10.
                    var displayPercent = 100 - multiplier.toInt()
                    if (displayPercent < 10) {
                        displayPercent = 10
                    }
                    // Round tens become one digit: 20 becomes 2 and the clamped 10 becomes 1,
                    // while 15 stays 15.
                    if (displayPercent % 10 == 0) {
                        displayPercent /= 10
                    }
                    return context.getString(R.string.shp_product_item_price_discount_text_format, displayPercent)
                }
            }
            ShpCoupon.DiscountRuleType.FIXED_BASED -> {
                val fixed = rule.fixed ?: return EMPTY_STRING
                val value = ShpNumberUtils.parseDecimalWithDefault(fixed, 0f)

                // Positive amounts are truncated, so "99.9" is shown as 99.
                if (value > 0) {
                    return ShpStringUtils.getPrice(value.toInt())
                }
            }
            else -> {}
        }
        return EMPTY_STRING
    }
}
