/*
 * Holds a product promotion that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. Several fields accept two key spellings, so either "start_date" or
 * "startTs" populates startDate. The instance helpers use only type, rule and rules to classify
 * the promotion. parseList builds promotions from a JSON array one element at a time through the
 * inherited parse.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import java.util.Date

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import kotlinx.parcelize.Parcelize

@Parcelize
class ProductPromotion(
    @JvmField
    val id: String?,

    @JvmField
    val type: Int?,

    @JvmField
    val title: String?,

    @JvmField
    val subtitle: String?,

    @JvmField
    val note: List<String>?,

    @JvmField
    val description: String?,

    @JvmField
    val url: String?,

    @JvmField
    val promotionProductCount: Int = 0,

    @JvmField
    val rule: PromotionRule?,

    @JvmField
    val rules: List<PromotionRules>?,

    @JvmField
    @SerializedName("is_hidden")
    val isHidden: Boolean?,

    @JvmField
    @SerializedName("swCode", alternate = ["sw_code"])
    val swCode: String?,

    @JvmField
    @SerializedName(value = "start_date", alternate = ["startTs"])
    val startDate: Date?,

    @JvmField
    @SerializedName(value = "end_date", alternate = ["endTs"])
    val endDate: Date?,

    @JvmField
    @SerializedName("storetip")
    val storeTip: String? = null

) : GsonDataModel(), Parcelable {

    // Promotion types 2 and 3 cannot be combined with a coupon
    fun isAbleUsedWithCoupon(): Boolean {
        // A null type passes both checks, so a promotion without a type counts as usable with a
        // coupon.
        return type != 2 && type != 3
    }

    fun isComboPackType(): Boolean {
        return type == 3 && rule?.type == PromotionRuleType.COMBO_PACK
    }

    fun getQuantityReducedPriceRules(): PromotionRules? {
        // Returns the first rule of that type, or null when rules is null or holds no match.
        return rules?.find { it.type == PromotionRuleType.COUNT_DISCOUNT_PRICE }
    }

    companion object {
        /**
         * Null input or a non-array element gives null, and an empty array gives an empty list.
         * Otherwise each child is re-serialized to a string and parsed, and it is kept only when
         * parse returns non-null.
         */
        @JvmStatic
        fun parseList(gsonElement: JsonElement?): List<ProductPromotion>? {
            var ret: MutableList<ProductPromotion>? = null
            if (gsonElement == null) {
                return null
            }
            if (gsonElement.isJsonArray) {
                ret = mutableListOf()
                val itemsCount = gsonElement.asJsonArray.size()
                if (itemsCount == 0) {
                    return ret
                }
                gsonElement.asJsonArray.forEach { childJson ->
                    parse(childJson.toString(), ProductPromotion::class.java)?.let { promo ->
                        ret.add(promo)
                    }
                }
            }
            return ret
        }
    }
}
