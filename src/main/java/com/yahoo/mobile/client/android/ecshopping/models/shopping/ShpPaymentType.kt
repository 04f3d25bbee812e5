/*
 * Lists the payment methods, each with a display title, and lets Gson read any of several JSON
 * spellings into the same constant: the enum name, a numeric string, or an alias. The companion's
 * valueOf(Int) repeats the same numeric ids for callers that hold an Int. When a type is added,
 * the numeric alternate and the when branch must be kept matching.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

/**
 * The title defaults to an empty string, so only NONE, which passes no argument, has a blank
 * title.
 */
enum class ShpPaymentType(val title: String = "") {

    @SerializedName("NONE")
    NONE(),

    /**
     * Gson reads either "ATM" or "1" as this constant and writes "ATM" when serializing.
     */
    @SerializedName(value = "ATM", alternate = ["1"])
    ATM("ATM"),

    /**
     * Besides its name and "2", this also accepts the alias "STORE_PAY"; the entries below with a
     * second alternate work the same way.
     */
    @SerializedName(value = "CV_PAY_ONLY", alternate = ["2", "STORE_PAY"])
    CV_PAY_ONLY("超商付款不取貨"),

    @SerializedName(value = "CV_PAY_PICK", alternate = ["3", "STORE_PICKUP_PAY"])
    CV_PAY_PICK("超商付款取貨"),

    @SerializedName(value = "CREDIT_CARD", alternate = ["4"])
    CREDIT_CARD("信用卡"),

    @SerializedName(value = "CREDIT_REWARD",  alternate = ["5", "CREDIT_CARD_BONUS"])
    CREDIT_REWARD("信用卡紅利"),

    @SerializedName(value = "CREDIT_INSTALMENT", alternate = ["6", "CREDIT_CARD_INSTALLMENT"])
    CREDIT_INSTALMENT("信用卡分期"),

    @SerializedName(value = "WELFARE_FUND", alternate = ["7"])
    WELFARE_FUND("福利金"),

    @SerializedName(value = "PAY_ON_DELIVERY", alternate = ["8", "CASH_ON_DELIVERY"])
    PAY_ON_DELIVERY("貨到付款"),

    @SerializedName(value = "EASY_PAY", alternate = ["9"])
    EASY_PAY("輕鬆付"),

    @SerializedName(value = "LINE_PAY", alternate = ["10"])
    LINE_PAY("LINE Pay"),

    @SerializedName(value = "APPLE_PAY", alternate = ["11"])
    APPLE_PAY("APPLE Pay"),

    @SerializedName(value = "GOOGLE_PAY", alternate = ["12"])
    GOOGLE_PAY("GOOGLE Pay"),

    @SerializedName(value = "NON_CREDIT_CARD_BASED_INSTALLMENT_PAY", alternate = ["13"])
    NON_CREDIT_CARD_BASED_INSTALLMENT_PAY("zingala銀角零卡"),

    @SerializedName(value = "AFTER_PAY_AFTEE", alternate = ["14"])
    AFTER_PAY_AFTEE("AFTEE先享後付"),
  
    @SerializedName(value = "AFTER_PAY_ATOME", alternate = ["15"])
    AFTER_PAY_ATOME("Atome 0利率分期"),

    /**
     * FULL_PAY uses id 99 rather than 16, so the ids are not contiguous.
     */
    @SerializedName(value = "FULL_PAY", alternate = ["99"])
    FULL_PAY("全額折抵");

    companion object {

        // Maps a numeric payment id to its type; unknown ids give NONE
        fun valueOf(paymentId: Int): ShpPaymentType = when (paymentId) {
            // Each branch mirrors the numeric alternate in that constant's annotation; for
            // example, 13 gives NON_CREDIT_CARD_BASED_INSTALLMENT_PAY.
            1 -> ATM
            2 -> CV_PAY_ONLY
            3 -> CV_PAY_PICK
            4 -> CREDIT_CARD
            5 -> CREDIT_REWARD
            6 -> CREDIT_INSTALMENT
            7 -> WELFARE_FUND
            8 -> PAY_ON_DELIVERY
            9 -> EASY_PAY
            10 -> LINE_PAY
            11 -> APPLE_PAY
            12 -> GOOGLE_PAY
            13 -> NON_CREDIT_CARD_BASED_INSTALLMENT_PAY
            14 -> AFTER_PAY_AFTEE
            15 -> AFTER_PAY_ATOME
            // Ids 16 to 98 fall through to NONE, as does 0.
            99 -> FULL_PAY
            else -> NONE
        }
    }
}
