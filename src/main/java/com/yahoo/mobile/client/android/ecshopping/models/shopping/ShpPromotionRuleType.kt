/*
 * Lists the promotion rule kinds and marks which ones count as gift-with-purchase or multi-tier
 * threshold promotions. Gson maps each JSON name onto a constant through its annotation. The two
 * predicate methods then look the constant up in sets kept in the companion object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpPromotionRuleType {
    /**
     * Gson reads the value or any alternate into this constant, so both the name and a numeric
     * string such as "0" work; when writing, only the value is used.
     */
    @SerializedName(value = "PRICE", alternate = ["0"])
    PRICE,

    /**
     * Older QUANTITY names are accepted as alternates for the COUNT names, here and in several
     * constants below.
     */
    @SerializedName(value = "COUNT", alternate = ["QUANTITY", "1"])
    COUNT,

    @SerializedName(value = "PRICE_DISCOUNT_PERCENTAGE", alternate = ["PRICE_REDUCED_PERCENTAGE", "2"])
    PRICE_DISCOUNT_PERCENTAGE,

    @SerializedName(value = "COUNT_DISCOUNT_PERCENTAGE", alternate = ["QUANTITY_REDUCED_PERCENTAGE", "3"])
    COUNT_DISCOUNT_PERCENTAGE,

    @SerializedName(value = "PRICE_DISCOUNT_PRICE", alternate = ["PRICE_REDUCED_PRICE", "4"])
    PRICE_DISCOUNT_PRICE,

    @SerializedName(value = "COUNT_DISCOUNT_PRICE", alternate = ["QUANTITY_REDUCED_PRICE", "5"])
    COUNT_DISCOUNT_PRICE,

    @SerializedName(value = "NSM", alternate = ["6"])
    NSM,

    @SerializedName(value = "PRICE_COUNT_DISCOUNT_PERCENTAGE", alternate = ["PRICE_QUANTITY_REDUCED_PERCENTAGE", "7"])
    PRICE_COUNT_DISCOUNT_PERCENTAGE,

    @SerializedName(value = "PRICE_COUNT_DISCOUNT_PRICE", alternate = ["PRICE_QUANTITY_REDUCED_PRICE", "8"])
    PRICE_COUNT_DISCOUNT_PRICE,

    @SerializedName(value = "BUY_N_FREE_ONE", alternate = ["9"])
    BUY_N_FREE_ONE,

    @SerializedName(value = "COMBO_PACK", alternate = ["10"])
    COMBO_PACK,

    @SerializedName(value = "PRICE_GWP_FIXED_GIFT", alternate = ["11"])
    PRICE_GWP_FIXED_GIFT,

    @SerializedName(value = "PRICE_GWP_FIXED_GIFT_REPL", alternate = ["12"])
    PRICE_GWP_FIXED_GIFT_REPL,

    @SerializedName(value = "QUANTITY_GWP_FIXED_GIFT", alternate = ["13"])
    QUANTITY_GWP_FIXED_GIFT,

    @SerializedName(value = "QUANTITY_GWP_FIXED_GIFT_REPL", alternate = ["14"])
    QUANTITY_GWP_FIXED_GIFT_REPL,

    @SerializedName(value = "PRICE_GWP_SELECTED_GIFT", alternate = ["15"])
    PRICE_GWP_SELECTED_GIFT,

    @SerializedName(value = "QUANTITY_GWP_SELECTED_GIFT", alternate = ["16"])
    QUANTITY_GWP_SELECTED_GIFT,

    /**
     * Besides its number, the string DEFAULT_CAMPAIGN_RULE_ID is also read as this constant.
     */
    @SerializedName(value = "NTH_ITEM_REDUCED_PERCENTAGE", alternate = ["17", "DEFAULT_CAMPAIGN_RULE_ID"])
    NTH_ITEM_REDUCED_PERCENTAGE,

    @SerializedName(value = "MULTITIER_PRICE_AND_PRICE_REDUCED_PERCENTAGE", alternate = ["18"])
    MULTITIER_PRICE_AND_PRICE_REDUCED_PERCENTAGE,

    @SerializedName(value = "MULTITIER_PRICE_AND_PRICE_REDUCED_PRICE", alternate = ["19"])
    MULTITIER_PRICE_AND_PRICE_REDUCED_PRICE,

    @SerializedName(value = "MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PERCENTAGE", alternate = ["20"])
    MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PERCENTAGE,

    @SerializedName(value = "MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PRICE", alternate = ["21"])
    MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PRICE;

    /**
     * True only for the six fixed or selected gift kinds held in giftWithPurchaseTypes.
     */
    fun isGiftWithPurchase() = giftWithPurchaseTypes.contains(this)

    fun isMultipleThresholdPromotion() = multipleThresholdPromotion.contains(this)

    companion object {
        // Public, so other code can test membership directly as well as through
        // isGiftWithPurchase.
        val giftWithPurchaseTypes = hashSetOf(
            PRICE_GWP_FIXED_GIFT,
            PRICE_GWP_FIXED_GIFT_REPL,
            QUANTITY_GWP_FIXED_GIFT,
            QUANTITY_GWP_FIXED_GIFT_REPL,
            PRICE_GWP_SELECTED_GIFT,
            QUANTITY_GWP_SELECTED_GIFT
        )

        // Holds the four MULTITIER constants and is reached only through
        // isMultipleThresholdPromotion.
        private val multipleThresholdPromotion = setOf(
            MULTITIER_PRICE_AND_PRICE_REDUCED_PERCENTAGE,
            MULTITIER_PRICE_AND_PRICE_REDUCED_PRICE,
            MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PERCENTAGE,
            MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PRICE
        )
    }
}
