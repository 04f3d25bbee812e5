package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon

/**
 * Utility class for formatting and displaying coupon information.
 */
object CouponDisplayUtils {
    private const val EMPTY_STRING = ""

    /**
     * Gets the discount display text for a coupon.
     * @param context Context for accessing string resources
     * @param coupon The ECCoupon object containing discount information
     * @return Formatted discount text, or an empty string when there is no valid discount
     */
    fun getDiscountDisplayText(context: Context, coupon: ECCoupon): String {
        val rule = coupon.discountRule ?: return EMPTY_STRING

        val ruleType = rule.type

        return when (ruleType) {
            ECCoupon.DiscountRuleType.PERCENTAGE_BASED -> {
                val percentage = rule.percentage ?: return EMPTY_STRING
                val parsedValue = NumberUtils.parseDecimalWithDefault(percentage, 0f)

                if (parsedValue > 0f) {
                    // The percentage is treated as the off amount and shown as the remaining
                    // fraction: 20 gives 80, then 8; 15 gives 85. Values above 90 are raised to
                    // 10, which becomes 1.
                    var intValue = 100 - parsedValue.toInt()
                    if (intValue < 10) intValue = 10
                    // Multiples of ten are shortened to one digit, e.g. 70 becomes 7.
                    if (intValue % 10 == 0) intValue /= 10

                    context.getString(R.string.shp_product_item_price_discount_text_format, intValue)
                } else {
                    EMPTY_STRING
                }
            }

            ECCoupon.DiscountRuleType.FIXED_BASED -> {
                val fixed = rule.fixed ?: return EMPTY_STRING
                val parsedValue = NumberUtils.parseDecimalWithDefault(fixed, 0f)

                if (parsedValue > 0f) {
                    // Fractional fixed amounts are truncated, e.g. 99.9 is shown as the price for
                    // 99.
                    ShpStringUtils.getPrice(parsedValue.toInt())
                } else {
                    EMPTY_STRING
                }
            }

            else -> EMPTY_STRING
        }
    }
}
