/*
 * Parcelable, Gson-readable model of a named shipping-fee rule made of conditions. Each condition
 * has a type (quantity or price amount), a threshold and a fee, both kept as strings. Every field
 * is nullable and defaults to null, so partial JSON still builds an object.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucShippingRule(
    val name: String? = null,
    val conditions: List<Condition>? = null
) : Parcelable {
    @Keep
    @Parcelize
    data class Condition(
        val type: Type? = null,
        val threshold: String? = null,
        val fee: String? = null
    ) : Parcelable {
        @Keep
        @Parcelize
        enum class Type(val value: String) : Parcelable {
            /**
             * Gson matches the JSON string given in SerializedName, while value holds the same
             * text for use in code.
             */
            @SerializedName("quantity")
            QUANTITY("quantity"),
            @SerializedName("priceAmount")
            PRICE_AMOUNT("priceAmount")
        }
    }
}
