/*
 * Names a palette and holds its optional list of colors.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpColorPalette(
        val name: String? = null,
        val colors: List<ShpAiMagazineColor>? = null
) {
    companion object {
        /**
         * This shared all-null instance compares by identity, since the class is not a data class.
         */
        val INVALID = ShpColorPalette()
    }
}
