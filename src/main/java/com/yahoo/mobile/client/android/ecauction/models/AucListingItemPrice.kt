/*
 * Holds an item's currency, its selling and original prices as strings, and two signals of
 * multiple pricing.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucListingItemPrice(
    val currency: String,

    val selling: String?,

    val original: String?,

    @SerializedName("isMultiplePrice")
    val isMultiPrice: Boolean?,
    val type: AucPriceType?
) : Parcelable {
    /**
     * Either signal is enough, so a null flag with type Multiple still returns true.
     */
    fun isMultiplePrice(): Boolean {
        return isMultiPrice == true || type == AucPriceType.Multiple
    }
}
