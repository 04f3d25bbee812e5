/*
 * Pairs a payment type id with a display name and sorts PayType values by the declaration order of
 * their id enum. Gson maps incoming string codes to PayTypeId constants through @SerializedName.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class PayType(
        @JvmField val payTypeId: PayTypeId = PayTypeId.NONE,
        @JvmField val name: String? = null
) : Comparable<PayType> {
    /**
     * Sort order follows declaration order, not the codes: LINE_PAY, ordinal 0 with code "17",
     * sorts before ATM, ordinal 1 with code "1".
     */
    enum class PayTypeId {
        @SerializedName("17")
        LINE_PAY,
        @SerializedName("1")
        ATM,
        @SerializedName("2")
        CARD,
        @SerializedName("15")
        CARD_2,
        @SerializedName("3")
        CARD_INSTALLMENTS,
        @SerializedName("4")
        CARD_3_INSTALLMENTS_NO_INTEREST,
        @SerializedName("5")
        CARD_6_INSTALLMENTS_NO_INTEREST,
        @SerializedName("6")
        CARD_12_INSTALLMENTS_NO_INTEREST,
        @SerializedName("7")
        CARD_24_INSTALLMENTS_NO_INTEREST,
        @SerializedName("8")
        CARD_3_INSTALLMENTS,
        @SerializedName("9")
        CARD_6_INSTALLMENTS,
        @SerializedName("10")
        CARD_12_INSTALLMENTS,
        @SerializedName("16")
        STORE_HI_LIFE,
        @SerializedName("13")
        STORE_FAMILY,
        @SerializedName("14")
        STORE_FAMILY_2,
        @SerializedName("12")
        STORE_FAMILY_PAY_ONLY,
        NONE,
        @SerializedName("11")
        STORE_711,
        @SerializedName("20")
        STORE_711_2
    }

    /**
     * Negative, zero or positive by ordinal difference; ordinals here are small and non-negative,
     * so the subtraction cannot overflow.
     */
    override fun compareTo(other: PayType): Int {
        return payTypeId.ordinal - other.payTypeId.ordinal
    }
}
