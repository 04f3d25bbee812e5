/*
 * Pairs a color code with its HSV float values.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpAiMagazineColor(
    val code: String?,
    val hsv: FloatArray?
) {
    /**
     * True only for a non-empty code and exactly three HSV values.
     */
    fun isValid(): Boolean {
        return !code.isNullOrEmpty() && hsv != null && hsv.size == 3
    }
}
