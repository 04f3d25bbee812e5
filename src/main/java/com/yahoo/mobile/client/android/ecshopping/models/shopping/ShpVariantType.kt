/*
 * Maps variant display kinds from JSON, accepting either the name or a numeric code, and from
 * integers through getVariantType.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpVariantType {
    @SerializedName("0")
    UNDEFINED,
    @SerializedName(value = "NONE", alternate = ["1"])
    NONE,
    @SerializedName(value = "TEXT", alternate = ["2"])
    TEXT,
    @SerializedName(value = "IMAGE", alternate = ["3"])
    IMAGE,
    @SerializedName(value = "IMAGE_TEXT", alternate = ["4"])
    IMAGE_TEXT;

    companion object {
        /**
         * Matches by ordinal, so 0 gives UNDEFINED through 4 for IMAGE_TEXT, and any other number
         * falls back to UNDEFINED.
         */
        fun getVariantType(value: Int): ShpVariantType {
            return entries.firstOrNull {
                value == it.ordinal
            } ?: UNDEFINED
        }
    }
}
