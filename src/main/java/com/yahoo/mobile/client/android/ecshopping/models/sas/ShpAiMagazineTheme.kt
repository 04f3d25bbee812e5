/*
 * Models one magazine theme: a main color in HSV, an optional slogan and code, and its products
 * read from magzProducts.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.graphics.Color

import androidx.annotation.ColorInt

import com.google.gson.annotations.SerializedName

class ShpAiMagazineTheme(
    val slogan: String? = null,
    val code: String? = null,
    val hsvMainColor: FloatArray?,
    @SerializedName("magzProducts") val products: List<ShpAiMagazineProduct>? = null,
    val theme: String?
) {
    /**
     * Truncates the sum of all HSV components, so 200, 50 and 80 give 330; a null array gives 0.
     */
    fun getColorHsvSum(): Int {
        return hsvMainColor?.sum()?.toInt() ?: 0
    }

    // Saturation and value arrive as percentages and are scaled to 0..1
    @ColorInt
    fun getMainColorInt(): Int {
        return hsvMainColor?.let {
            // Arrays shorter than three fall through to null, so the elvis below yields white;
            // elements past the third are ignored.
            if (hsvMainColor.size >= 3) {
                Color.HSVToColor(
                    floatArrayOf(
                        hsvMainColor[0],
                        hsvMainColor[1] / 100,
                        hsvMainColor[2] / 100
                    )
                )
            } else {
                null
            }
        } ?: Color.WHITE
    }

    /**
     * Stricter than getMainColorInt: it needs exactly three components and at least one product.
     */
    fun isValid(): Boolean {
        return (hsvMainColor != null && hsvMainColor.size == 3)
            && !products.isNullOrEmpty()
    }
}
