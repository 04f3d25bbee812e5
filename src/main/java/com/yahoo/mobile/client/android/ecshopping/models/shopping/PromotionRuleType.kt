/*
 * Lists the promotion rule kinds Gson can read from JSON. Each kind accepts its own name, an older
 * alias where one exists, or a numeric string code. A companion set groups the six
 * gift-with-purchase kinds, and isGiftWithPurchase tests membership in it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

@Suppress("EnumEntryName")
enum class PromotionRuleType {
    /**
     * The numeric alternates follow declaration order, from "0" for PRICE up to "16" for
     * QUANTITY_GWP_SELECTED_GIFT, so inserting an entry means renumbering every later code.
     */
    @SerializedName(value = "PRICE", alternate = ["0"])
    PRICE,

    /**
     * The QUANTITY alias here matches the QUANTITY_REDUCED and PRICE_REDUCED aliases on the
     * discount entries below.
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
    BUY_N_FREE_ONE, // 買 N 送 1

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
    QUANTITY_GWP_SELECTED_GIFT;

    companion object {
        /**
         * Built once when the companion loads and shared by every call to isGiftWithPurchase.
         */
        val giftWithPurchaseTypes: HashSet<PromotionRuleType> = hashSetOf(
            PRICE_GWP_FIXED_GIFT,
            PRICE_GWP_FIXED_GIFT_REPL,
            QUANTITY_GWP_FIXED_GIFT,
            QUANTITY_GWP_FIXED_GIFT_REPL,
            PRICE_GWP_SELECTED_GIFT,
            QUANTITY_GWP_SELECTED_GIFT
        )
    }

    /**
     * Returns true only for the six GWP entries; BUY_N_FREE_ONE, COMBO_PACK and the price and
     * count kinds all give false.
     */
    fun isGiftWithPurchase(): Boolean {
        return giftWithPurchaseTypes.contains(this)
    }
}
