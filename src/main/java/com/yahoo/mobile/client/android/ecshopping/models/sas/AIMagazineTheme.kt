/*
 * Describes a color theme with a slogan, a main color given as HSV floats, and the products that
 * Gson reads from magzProducts.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.graphics.Color

import androidx.annotation.ColorInt

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class AIMagazineTheme(
    @JvmField
    val slogan: String? = null,
    @JvmField
    val code: String? = null,
    @JvmField
    val hsvMainColor: FloatArray?,
    @SerializedName("magzProducts")
    @JvmField
    val products: List<AIMagazineProduct>? = null,
    @JvmField
    val theme: String?,
) {
    /**
     * Requires exactly three HSV components and at least one product.
     */
    val isValid: Boolean
        get() = hsvMainColor?.size == 3 && !products.isNullOrEmpty()

    // Saturation and value arrive as percentages and are scaled to 0..1
    @get:ColorInt
    val mainColorInt: Int
        get() =
            if (hsvMainColor == null || hsvMainColor.size < 3) {
                // A null array or one with fewer than three values gives white.
                Color.WHITE
            } else {
                // For example, [210, 50, 80] becomes hue 210, saturation 0.5 and value 0.8.
                Color.HSVToColor(floatArrayOf(hsvMainColor[0], hsvMainColor[1] / 100, hsvMainColor[2] / 100))
            }

    /**
     * Sums every component and truncates, so 210+50+80 gives 340; a null array gives 0.
     */
    val colorHsvSum
        get() = hsvMainColor?.sum()?.toInt() ?: 0
}
