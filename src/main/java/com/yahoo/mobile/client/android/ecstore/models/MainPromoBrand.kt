/*
 * Holds one promoted brand's store, images, description and color text, and turns the color text
 * into a color int on first request, reusing that result on later calls.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class MainPromoBrand(
    @JvmField
    val storeId: String? = null,
    @JvmField
    val mainImage: String? = null,
    @JvmField
    val mainMarketDescription: String? = null,
    @JvmField
    val mainColor: String? = null,
    @JvmField
    val itemImages: List<String>? = null
) {

    @JvmField
    var businessPosition: Int = 0

    /**
     * Cached result of parsing mainColor; it stays null until getBackgroundColor first runs.
     */
    private var _backgroundColor: Int? = null

    @ColorInt
    fun getBackgroundColor(): Int {
        // The fallback color is resolved on every call, even when the cached value is returned.
        val defaultColor = color(R.color.sto_text_black)
        if (_backgroundColor == null) {
            _backgroundColor = StoStringUtils.parseColor(mainColor, defaultColor)
        }

        // The elvis operator still covers a null cache, so a color int is always returned.
        return _backgroundColor ?: defaultColor
    }

}
