/*
 * Maps variant kinds read from JSON, either by name or by numeric code, and getVariantType maps an
 * int back to a constant.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class VariantType {
    // because UNDEFINED implements from ordinal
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

        @JvmStatic
        fun getVariantType(value: Int): VariantType {
            // Ordinals line up with the alternate codes, so 3 gives IMAGE, but reordering the
            // constants would break this; values outside 0 to 4 fall back to UNDEFINED.
            return values().find { it.ordinal == value } ?: UNDEFINED
        }
    }
}
