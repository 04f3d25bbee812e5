/*
 * Wraps a color palette read from the palette key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

class ShpAiMagazinePalette(
    @SerializedName("palette") val colorPalette: ShpColorPalette? = null
) {
    companion object {
        /**
         * Shared instance whose palette is null.
         */
        val INVALID = ShpAiMagazinePalette()

    }
}
