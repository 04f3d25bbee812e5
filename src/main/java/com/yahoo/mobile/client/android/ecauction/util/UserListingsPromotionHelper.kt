/*
 * Turns a listing promotion's rules into display text and formats its validity period.
 * getPromotionString walks the rules in order, maps each known rule id and discount type to a
 * localized string from the app context, and joins matches with "/". The short form stops at the
 * first match, while the detail form lists every match with comma-formatted amounts and an
 * accumulation note. getTimeString joins the start and end times with a symbol the caller gives.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.DiscountUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma

object UserListingsPromotionHelper {
    fun ECUserListingsPromotion.getPromotionString(isDetailString: Boolean): String {
        val promotionRules = this.rule
        if (promotionRules == null || promotionRules.isEmpty()) {
            return ""
        }

        val promotionString = StringBuilder()
        var isFirstMatch = true
        for (promotionRule in promotionRules) {
            // Extra belongs to the promotion, not to the rule, so a null extra skips every rule
            // and the result is empty, the same as for null or empty rules.
            val promotionExtra: ECUserListingsPromotion.Extra = this.extra ?: continue
            // The separator goes before a rule once an earlier rule has matched, so the first
            // match has no leading slash.
            if (!isFirstMatch) {
                promotionString.append("/")
            }

            // Only the ids price_constrain and amount_unit_constrain with discount types "1" or
            // "4" produce text. Any other combination appends nothing and leaves isFirstMatch
            // unchanged.
            if (promotionRule.id == "price_constrain") {
                if (promotionExtra.discountType == "1") {
                    // 折扣類型 priceOff
                    promotionString.append(
                        ECSuperEnvironment.context.getString(
                            if (isDetailString) R.string.auc_product_item_price_constrain_priceoff_detail
                            else R.string.auc_product_item_price_constrain_priceoff,
                            if (isDetailString) promotionRule.minPrice.numberStringWithComma() else promotionRule.minPrice,
                            if (isDetailString) promotionRule.priceOff.numberStringWithComma() else promotionRule.priceOff
                        )
                    )
                    // Accumulation "1" and "0" each add their note, and any other value adds
                    // nothing.
                    if (isDetailString) {
                        when (promotionExtra.accumulation) {
                            "1" -> promotionString.append(
                                ECSuperEnvironment.context.getString(R.string.auc_product_item_accumulation_ok)
                            )
                            "0" -> promotionString.append(
                                ECSuperEnvironment.context.getString(R.string.auc_product_item_accumulation_not_ok)
                            )
                        }
                    }
                    // This is set only after text is appended, so the next matched rule gets a "/"
                    // first.
                    isFirstMatch = false
                } else if (promotionExtra.discountType == "4") {
                    // 折扣類型 percentageOff
                    promotionString.append(
                        ECSuperEnvironment.context.getString(
                            if (isDetailString)
                                R.string.auc_product_item_price_constrain_percentageoff_detail
                            else R.string.auc_product_item_price_constrain_percentageoff,
                            if (isDetailString) promotionRule.minPrice.numberStringWithComma() else promotionRule.minPrice,
                            with(DiscountUtils) { (100 - promotionRule.percentageOff).toDiscount() }
                        )
                    )
                    isFirstMatch = false
                }
            } else if (promotionRule.id == "amount_unit_constrain") {
                if (promotionExtra.discountType == "1") {
                    // 折扣類型 priceOff
                    promotionString.append(
                        ECSuperEnvironment.context.getString(
                            if (isDetailString)
                                R.string.auc_product_item_amount_unit_constrain_priceoff_detail
                            else R.string.auc_product_item_amount_unit_constrain_priceoff,
                            promotionRule.minQuantity,
                            if (isDetailString) promotionRule.priceOff.numberStringWithComma() else promotionRule.priceOff
                        )
                    )
                    if (isDetailString) {
                        when (promotionExtra.accumulation) {
                            "1" -> promotionString.append(
                                ECSuperEnvironment.context.getString(R.string.auc_product_item_accumulation_ok)
                            )
                            "0" -> promotionString.append(
                                ECSuperEnvironment.context.getString(R.string.auc_product_item_accumulation_not_ok)
                            )
                        }
                    }
                    isFirstMatch = false
                } else if (promotionExtra.discountType == "4") {
                    // 折扣類型 percentageOff
                    promotionString.append(
                        ECSuperEnvironment.context.getString(
                            if (isDetailString)
                                R.string.auc_product_item_amount_unit_constrain_percentageoff_detail
                            else R.string.auc_product_item_amount_unit_constrain_percentageoff,
                            promotionRule.minQuantity,
                            with(DiscountUtils) { (100 - promotionRule.percentageOff).toDiscount() }
                        )
                    )
                    isFirstMatch = false
                }
            }

            // In the short form the loop ends at the first rule that produced text, so at most one
            // rule's text appears.
            if (!isDetailString && !isFirstMatch) {
                // 搜尋清單有匹配，不再繼續匹配
                break
            }
        }

        return promotionString.toString()
    }

    /**
     * Returns an empty string unless both times are set. Each time is formatted from epoch seconds
     * with the same pattern, e.g. the symbol "~" gives the start, a space, "~", a space, then the
     * end.
     */
    fun ECUserListingsPromotion.getTimeString(intervalSymbol: String, format: String): String {
        val mStartTime = this.startTime
        val mEndTime = this.endTime
        return if (mStartTime != null && mEndTime != null) {
            "${ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(mStartTime, format)} $intervalSymbol ${ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(mEndTime, format)}"
        } else {
            ""
        }
    }
}
