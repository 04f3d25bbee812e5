/*
 * Wraps a ColorPalette that Gson reads from the palette key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class AIMagazinePalette(
    @SerializedName("palette")
    @JvmField
    val colorPalette: ColorPalette? = null,
) {
    companion object {
        /**
         * Shared instance whose palette is null.
         */
        @JvmField
        val INVALID = AIMagazinePalette(null)
    }
}
