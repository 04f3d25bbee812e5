/*
 * Describes a promotion on a trial item line and builds its localized status text. getTrialStatus
 * returns a fulfilled message, with a separate gift-with-purchase variant, or a not-fulfilled
 * message. Which not-fulfilled string is used depends on the rule type, and it is filled with the
 * missing item count, the missing amount, or both. A null count needed by a branch throws
 * IllegalArgumentException inside the when. That exception is caught so the method falls back to
 * the plain not-fulfilled string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import kotlin.jvm.JvmField

/**
 * This object presents the structure of a trial result item line promotion data.
 */
class TrialItemLinePromotion(
  @JvmField val type: PromotionType,
  @JvmField val id: Long,
  @JvmField val isFulfilled: Boolean,
  @JvmField val shortTotal: Int?,
  @JvmField val shortQuantity: Int?,
  @JvmField val rule: PromotionRule,
  @JvmField val rules: List<PromotionRules>
) {

  fun getTrialStatus(context: Context): String {
    return if (isFulfilled) {
      // A null rule type is not treated as gift-with-purchase, so the generic fulfilled string is
      // used.
      if (rule.type?.isGiftWithPurchase() == true) {
        context.getString(R.string.shp_promotion_criteria_fulfilled_gwp)
      } else {
        context.getString(R.string.shp_promotion_criteria_fulfilled)
      }
    } else {
      // Each branch throws when a short value it needs is null; the catch below turns that into
      // the generic message instead of formatting a null.
      try {
        when (rule.type) {
          // BUY_N_FREE_ONE, the count rules and the quantity gift rules all report the missing
          // item count from shortQuantity.
          PromotionRuleType.BUY_N_FREE_ONE -> {
            context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_item, shortQuantity
                ?: throw IllegalArgumentException("Required value was null."))
          }
          PromotionRuleType.COUNT, PromotionRuleType.COUNT_DISCOUNT_PERCENTAGE, PromotionRuleType.COUNT_DISCOUNT_PRICE, PromotionRuleType.NSM -> {
            context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_item, shortQuantity
                ?: throw IllegalArgumentException("Required value was null."))
          }
          PromotionRuleType.PRICE, PromotionRuleType.PRICE_DISCOUNT_PERCENTAGE, PromotionRuleType.PRICE_DISCOUNT_PRICE -> {
            context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_money, ShpStringUtils.getNumberStringWithComma(shortTotal
                ?: throw IllegalArgumentException("Required value was null.")))
          }
          // This case needs both shortQuantity and shortTotal; if either is null, control goes to
          // the catch.
          PromotionRuleType.PRICE_COUNT_DISCOUNT_PERCENTAGE, PromotionRuleType.PRICE_COUNT_DISCOUNT_PRICE -> {
            context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_item_more_money, shortQuantity
                ?: throw IllegalArgumentException("Required value was null."), ShpStringUtils.getNumberStringWithComma(
                    shortTotal ?: throw IllegalArgumentException("Required value was null.")))
          }
          PromotionRuleType.PRICE_GWP_FIXED_GIFT, PromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL,
          PromotionRuleType.PRICE_GWP_SELECTED_GIFT -> {
            context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_money, ShpStringUtils.getNumberStringWithComma(shortTotal
                ?: throw  IllegalArgumentException("Required value was null.")))
          }
          PromotionRuleType.QUANTITY_GWP_FIXED_GIFT,
          PromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL,
          PromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> {
            context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_item, shortQuantity
                ?: throw IllegalArgumentException("Required value was null."))
          }
          else -> context.getString(R.string.shp_promotion_criteria_not_fulfilled)
        }
      } catch (exception: IllegalArgumentException) {
        // Reached when a needed short value is null, for example a PRICE rule whose shortTotal is
        // null.
        context.getString(R.string.shp_promotion_criteria_not_fulfilled)
      }
    }
  }
}
