/*
 * Describes a presale setting with a type, a day count and an expected date-time. Every field is
 * nullable and defaults to null, and the object is Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class AucPresale(
    val type: Type? = null,
    val afterdays: Int? = null,
    val expectedDateTime: String? = null
) : Parcelable {
    /**
     * Each type stores a string equal to its Gson serialized name and a MapiIntValue: ON_DATE uses
     * 1 and AFTER_DAYS uses 2.
     */
    @Keep
    enum class Type(
        val value: String,
        val mapiIntValue: MapiIntValue
    ) {
        @SerializedName("ondate")
        ON_DATE("ondate", MapiIntValue(1)),
        @SerializedName("afterdays")
        AFTER_DAYS("afterdays", MapiIntValue(2))
    }
}
