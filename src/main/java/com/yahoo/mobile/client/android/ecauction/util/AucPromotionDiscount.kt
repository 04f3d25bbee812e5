/*
 * Builds the display text for a single promotion condition, in four ways: the threshold is either
 * a price or an item count, and the discount is either money or a percentage. Each sealed
 * implementation reads the threshold and discount from its condition and returns null when either
 * is missing, so callers can drop incomplete conditions. The withDetail flag does three things: it
 * switches to the detail string resources, formats numbers with commas instead of formatPrice,
 * and, for money discounts only, appends a note saying whether the offer accumulates. Text is
 * rebuilt from resources on every call.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.factory.post.formatPrice
import com.yahoo.mobile.client.android.libs.ecmix.utils.DiscountUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma

/**
 * A null result means the condition lacks a threshold or a discount, never that formatting failed.
 */
sealed interface AucPromotionDiscount {
    fun getDiscountDescription(): String?

    class PriceWithMoneyDiscount(
        private val context: Context,
        private val condition: AucPromotion.DiscountInfo.Condition,
        private val aggregateType: AucPromotion.AggregateType,
        private val withDetail: Boolean
    ) : AucPromotionDiscount {
        override fun getDiscountDescription(): String? {
            // Both values are required, so a missing one yields null rather than a sentence with a
            // blank in it.
            val threshold = condition.threshold ?: return null
            val discount = condition.discount ?: return null
            val builder = StringBuilder()
                .append(
                    context
                        .getString(
                            if (withDetail) {
                                R.string.auc_product_item_price_constrain_priceoff_detail
                            } else {
                                R.string.auc_product_item_price_constrain_priceoff
                            },
                            if (withDetail) {
                                threshold.numberStringWithComma()
                            } else {
                                threshold.formatPrice()
                            },
                            if (withDetail) {
                                discount.numberStringWithComma()
                            } else {
                                discount.formatPrice()
                            }
                        )
                )
            // The accumulation note appears only in detail mode, and every aggregate type other
            // than Accumulation gets the not-ok text.
            if (withDetail) {
                when (aggregateType) {
                    AucPromotion.AggregateType.Accumulation -> {
                        builder.append(context.getString(R.string.auc_product_item_accumulation_ok))
                    }

                    else -> {
                        builder.append(context.getString(R.string.auc_product_item_accumulation_not_ok))
                    }
                }
            }
            return builder.toString()
        }
    }

    class PriceWithPercentageDiscount(
        private val context: Context,
        private val condition: AucPromotion.DiscountInfo.Condition,
        private val withDetail: Boolean
    ) : AucPromotionDiscount {
        override fun getDiscountDescription(): String? {
            val threshold = condition.threshold ?: return null
            // The percentage argument is 100 minus the truncated integer part of the discount
            // before toDiscount runs: "20.5" becomes 20 and passes 80, and unparsable text counts
            // as 0 and passes 100.
            val discount = condition.discount ?: return null
            val builder = StringBuilder()
                .append(
                    context.getString(
                        if (withDetail) {
                            R.string.auc_product_item_price_constrain_percentageoff_detail
                        } else {
                            R.string.auc_product_item_price_constrain_percentageoff
                        },
                        if (withDetail) {
                            threshold.numberStringWithComma()
                        } else {
                            threshold.formatPrice()
                        },
                        with(DiscountUtils) { (100 - (discount.toDoubleOrNull()?.toInt() ?: 0)).toDiscount() }
                    )
                )
            return builder.toString()
        }
    }

    class AmountWithMoneyDiscount(
        private val context: Context,
        private val condition: AucPromotion.DiscountInfo.Condition,
        private val aggregateType: AucPromotion.AggregateType,
        private val withDetail: Boolean
    ) : AucPromotionDiscount {
        override fun getDiscountDescription(): String? {
            // Here the threshold is an item count, parsed as a double and truncated, so "3.0"
            // passes 3. Unparsable text passes null as the format argument.
            val threshold = condition.threshold ?: return null
            val discount = condition.discount ?: return null
            val builder = StringBuilder()
                .append(
                    context.getString(
                        if (withDetail) {
                            R.string.auc_product_item_amount_unit_constrain_priceoff_detail
                        } else {
                            R.string.auc_product_item_amount_unit_constrain_priceoff
                        },
                        threshold.toDoubleOrNull()?.toInt(),
                        if (withDetail) {
                            discount.numberStringWithComma()
                        } else {
                            discount.formatPrice()
                        }
                    )
                )
            if (withDetail) {
                when (aggregateType) {
                    AucPromotion.AggregateType.Accumulation -> {
                        builder.append(context.getString(R.string.auc_product_item_accumulation_ok))
                    }

                    else -> {
                        builder.append(context.getString(R.string.auc_product_item_accumulation_not_ok))
                    }
                }
            }
            return builder.toString()
        }
    }

    class AmountWithPercentageDiscount(
        private val context: Context,
        private val condition: AucPromotion.DiscountInfo.Condition,
        private val withDetail: Boolean
    ) : AucPromotionDiscount {
        override fun getDiscountDescription(): String? {
            // This combines the item-count threshold of AmountWithMoneyDiscount with the 100-minus
            // discount conversion, and it adds no accumulation note even in detail mode.
            val threshold = condition.threshold ?: return null
            val discount = condition.discount ?: return null
            val builder = StringBuilder()
                .append(
                    context.getString(
                        if (withDetail) {
                            R.string.auc_product_item_amount_unit_constrain_percentageoff_detail
                        } else {
                            R.string.auc_product_item_amount_unit_constrain_percentageoff
                        },
                        threshold.toDoubleOrNull()?.toInt(),
                        with(DiscountUtils) { (100 - (discount.toDoubleOrNull()?.toInt() ?: 0)).toDiscount() }
                    )
                )
            return builder.toString()
        }
    }
}
