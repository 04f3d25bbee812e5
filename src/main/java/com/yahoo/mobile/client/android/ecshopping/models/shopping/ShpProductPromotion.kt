/*
 * Models one promotion attached to a product; Gson parses it and it travels between Android
 * components as a Parcelable. Rules arrive in two shapes: the rules list and the deprecated single
 * rule. The lookup methods pass both shapes along or check the list before the legacy rule.
 * parseList builds instances from a JSON array one element at a time.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * Shopping Promotion Data
 */
@Parcelize
class ShpProductPromotion(
    val id: String?,
    val type: Int?,
    val title: String?,
    val subtitle: String?,
    val note: List<String>?,
    val description: String?,
    val url: String?,
    val promotionProductCount: Int = 0,

    @Deprecated("Find rule in rules instead")
    protected val rule: ShpPromotionRule? = null,
    val rules: List<ShpPromotionRules>?,

    @SerializedName(value = "is_hidden")
    val isHidden: Boolean?,

    @SerializedName(value = "swCode", alternate = ["sw_code"])
    val swCode: String?,

    @SerializedName(value = "start_date", alternate = ["startTs"])
    val startDate: Date?,

    @SerializedName(value = "end_date", alternate = ["endTs"])
    val endDate: Date?,

    @SerializedName("storetip")
    val storeTip: String? = null,
) : GsonDataModel(), Parcelable {

    companion object {
        /**
         * Returns null for a null or non-array tree and an empty list for an empty array. Each
         * element is turned back into a string and parsed on its own, and elements that parse to
         * null are dropped, so the result can be shorter than the array.
         */
        fun parseList(treeRoot: JsonElement?): List<ShpProductPromotion>? {
            if (treeRoot == null) {
                return null
            }
            var promotions: MutableList<ShpProductPromotion>? = null
            if (treeRoot.isJsonArray) {
                promotions = ArrayList()
                val promotionArr = treeRoot.asJsonArray
                if (promotionArr.size() == 0) {
                    return promotions
                }
                for (ele in promotionArr) {
                    val prom = GsonDataModel.parse(ele.toString(), ShpProductPromotion::class.java)
                    prom?.let {
                        promotions.add(it)
                    }
                }
            }
            return promotions
        }
    }

    /**
     * A null rules list is passed as empty, and the legacy rule is converted only when it is
     * present.
     */
    fun getFirstPromotionRule(): ShpPromotionRules? {
        return ShpPromotionRules.getFirstPromotionRulesWithFallback(
            rules = rules ?: emptyList(),
            legacyRules = rule?.toPromotionRules(),
        )
    }

    /**
     * The first list entry with a matching type wins. The legacy rule is checked only when no
     * entry matches, so for a type present in both shapes the list entry is returned.
     */
    fun getPromotionRule(type: ShpPromotionRuleType): ShpPromotionRules? {
        val fromRules = rules?.find { it.type == type }
        if (fromRules != null) {
            return fromRules
        }

        // fall back to old schema
        if (rule?.type == type) {
            return rule.toPromotionRules()
        }

        return null
    }

    /**
     * Searches only the rules list, never the legacy rule, and returns null when rules is null.
     */
    fun getQuantityReducedPriceRules(): ShpPromotionRules? {
        return rules?.find {
            it.type == ShpPromotionRuleType.COUNT_DISCOUNT_PRICE
        }
    }

    /**
     * False only for type 2 or 3, so a null type counts as usable with a coupon.
     */
    fun isAbleUsedWithCoupon(): Boolean {
        return !(type == 2 || type == 3)
    }

    /**
     * Needs type 3 and a first rule of type COMBO_PACK. A null type or a missing first rule gives
     * false.
     */
    fun isComboPackType(): Boolean {
        return type != null && 3 == type &&
            ShpPromotionRuleType.COMBO_PACK == getFirstPromotionRule()?.type
    }

    fun isContainsGiftWithPurchase(): Boolean {
        return ShpPromotionRules.checkIsGWPWithFallback(
            rules = rules ?: emptyList(),
            legacyRules = rule?.toPromotionRules(),
        )
    }

    /**
     * Zero tells Parcelable that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
