/*
 * Defines a promotion record that Gson fills from JSON and Parcelize makes Parcelable, so it can
 * be passed between Android components. The nested enums map lowercase JSON strings to constants.
 * DiscountInfo groups an aggregate type, a discount type and a list of conditions that pair a
 * threshold with a discount. Every field is nullable and defaults to null, so absent JSON keys
 * leave gaps rather than failing.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import proguard.annotation.Keep

@Parcelize
@Keep
class AucPromotion(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val type: Type? = null,
    val discountInfo: DiscountInfo? = null,
    val startDateTime: String? = null,
    val endDateTime: String? = null
) : Parcelable {

    /**
     * Gson matches the JSON string exactly against each SerializedName, so a value not listed
     * here, or one with different casing, deserializes to null.
     */
    @Parcelize
    @Keep
    enum class Type : Parcelable {
        @SerializedName("priceConstrain")
        PriceConstrain,
        @SerializedName("amountUnitConstrain")
        AmountUnitConstrain
    }

    @Parcelize
    @Keep
    enum class AggregateType : Parcelable {
        @SerializedName("none")
        None,
        @SerializedName("accumulation")
        Accumulation,
        @SerializedName("multistage")
        Multistage
    }

    @Parcelize
    @Keep
    enum class DiscountType : Parcelable {
        @SerializedName("money")
        Money,
        @SerializedName("percentage")
        Percentage
    }

    @Parcelize
    @Keep
    class DiscountInfo(
        val aggregateType: AggregateType? = null,
        val discountType: DiscountType? = null,
        val conditions: List<Condition>? = null
    ) : Parcelable {

        /**
         * Threshold and discount are kept as raw strings; nothing here parses them into numbers.
         */
        @Parcelize
        @Keep
        class Condition(val threshold: String? = null, val discount: String? = null) : Parcelable

    }
}
