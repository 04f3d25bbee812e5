/*
 * Names a palette of AIMagazineColor values; INVALID is a shared instance with both fields null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ColorPalette(@JvmField val name: String? = null,
                   @JvmField val colors: List<AIMagazineColor>? = null) {
    companion object {
        @JvmField
        val INVALID = ColorPalette()
    }
}
