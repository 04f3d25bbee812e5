/*
 * Holds one installment-payment option read by Gson, where each annotated field takes a primary
 * JSON key plus alternate keys so that two payload shapes fill the same object. The type enum
 * takes either its name or a numeric code, and the bank list goes through ShpBankListConverter.
 * hasInterest and isReward are worked out from type alone.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpBankListConverter

@StabilityInferred(parameters = 0)
class ShpInstallmentItem {

    enum class InstallmentType {
        /**
         * Each constant also matches its numeric string code, so "1" and "INTEREST" both read as
         * INTEREST.
         */
        @SerializedName(value = "INTEREST_FREE", alternate = ["0"])
        INTEREST_FREE,
        @SerializedName(value = "INTEREST", alternate = ["1"])
        INTEREST,
        @SerializedName(value = "BONUS", alternate = ["2"])
        BONUS,
    }

    @SerializedName(value = "price", alternate = ["amount"])
    var price: String? = null
    @SerializedName(value = "type", alternate = ["group"])
    var type: InstallmentType? = null
    @SerializedName(value = "bankCount", alternate = ["bank_count"])
    var bankCount = 0
    @JsonAdapter(ShpBankListConverter::class)
    @SerializedName(value = "banks", alternate = ["bankList", "bank_list"])
    var banks: List<String>? = null
    @SerializedName(value = "highlightBank", alternate = ["lead_bank"])
    var highlightBank: String? = null
    @SerializedName(value = "url", alternate = ["desc_url"])
    var url: String? = null

    var period = 0
    var rate = 0f

    fun hasInterest(): Boolean = type == InstallmentType.INTEREST

    val isReward: Boolean
        get() = type == InstallmentType.BONUS
}
