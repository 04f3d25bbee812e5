/*
 * Maps the delivery code found under the JSON key "item" onto an enum and makes the holder
 * parcelable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import kotlinx.parcelize.Parcelize

@Parcelize
class ECDeliverType(
        @SerializedName("item") val type: Type? = null
) : GsonDataModel(), Parcelable {

    enum class Type(private val value: String) {
        /**
         * Gson matches these codes; value() returns the same string.
         */
        @SerializedName("1") HOME("1"),
        @SerializedName("2") STORE("2"),
        @SerializedName("3") FAST("3");

        fun value(): String {
            return value
        }
    }
}
