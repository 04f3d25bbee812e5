/*
 * Maps payment methods to enum constants, each carrying a display title, from either JSON or
 * integer codes. When Gson reads a constant, it accepts the constant's own name or any alternate,
 * so a field holding "LINE_PAY" or "10" becomes LINE_PAY. Serialization writes the primary name.
 * The companion valueOf(Int) uses the same numeric codes for callers that already hold an integer,
 * and any code it does not recognise falls back to NONE, whose title is empty.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class PaymentType(val title: String) {
    /**
     * NONE has no numeric alternate, so a JSON "0" does not match it, unlike valueOf(0), which
     * returns NONE.
     */
    @SerializedName("NONE")
    NONE(""),
    @SerializedName("ATM", alternate = ["1"])
    ATM("ATM"),
    @SerializedName("CV_PAY_ONLY", alternate = ["2", "STORE_PAY"])
    CV_PAY_ONLY("超商付款不取貨"),
    @SerializedName("CV_PAY_PICK", alternate = ["3", "STORE_PICKUP_PAY"])
    CV_PAY_PICK("超商付款取貨"),
    @SerializedName("CREDIT_CARD", alternate = ["4"])
    CREDIT_CARD("信用卡"),
    @SerializedName("CREDIT_REWARD", alternate = ["5", "CREDIT_CARD_BONUS"])
    CREDIT_REWARD("信用卡紅利"),
    @SerializedName("CREDIT_INSTALMENT", alternate = ["6", "CREDIT_CARD_INSTALLMENT"])
    CREDIT_INSTALMENT("信用卡分期"),
    @SerializedName("WELFARE_FUND", alternate = ["7"])
    WELFARE_FUND("福利金"),
    @SerializedName("PAY_ON_DELIVERY", alternate = ["8", "CASH_ON_DELIVERY"])
    PAY_ON_DELIVERY("貨到付款"),
    @SerializedName("EASY_PAY", alternate = ["9"])
    EASY_PAY("輕鬆付"),
    @SerializedName("LINE_PAY", alternate = ["10"])
    LINE_PAY("LINE Pay"),
    @SerializedName("APPLE_PAY", alternate = ["11"])
    APPLE_PAY("APPLE Pay"),
    @SerializedName("GOOGLE_PAY", alternate = ["12"])
    GOOGLE_PAY("GOOGLE Pay"),
    @SerializedName("NON_CREDIT_CARD_BASED_INSTALLMENT_PAY", alternate = ["13"])
    NON_CREDIT_CARD_BASED_INSTALLMENT_PAY("zingala銀角零卡"),
    @SerializedName("AFTER_PAY_AFTEE", alternate = ["14"])
    AFTER_PAY_AFTEE("AFTEE先享後付"),
    @SerializedName("AFTER_PAY_ATOME", alternate = ["15"])
    AFTER_PAY_ATOME("Atome 0利率分期"),
    @SerializedName("FULL_PAY", alternate = ["99"])
    FULL_PAY("全額折抵");

    companion object {

        /**
         * Overloads the generated valueOf(String) with a version that takes the numeric code: 14
         * returns AFTER_PAY_AFTEE, while 0, 16 or any negative number returns NONE instead of
         * throwing.
         */
        fun valueOf(value: Int): PaymentType {
            return when (value) {
                1 -> PaymentType.ATM
                2 -> PaymentType.CV_PAY_ONLY
                3 -> PaymentType.CV_PAY_PICK
                4 -> PaymentType.CREDIT_CARD
                5 -> PaymentType.CREDIT_REWARD
                6 -> PaymentType.CREDIT_INSTALMENT
                7 -> PaymentType.WELFARE_FUND
                8 -> PaymentType.PAY_ON_DELIVERY
                9 -> PaymentType.EASY_PAY
                10 -> PaymentType.LINE_PAY
                11 -> PaymentType.APPLE_PAY
                12 -> PaymentType.GOOGLE_PAY
                13 -> PaymentType.NON_CREDIT_CARD_BASED_INSTALLMENT_PAY
                14 -> AFTER_PAY_AFTEE
                15 -> AFTER_PAY_ATOME
                99 -> PaymentType.FULL_PAY
                else -> PaymentType.NONE
            }
        }
    }

}
