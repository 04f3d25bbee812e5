/*
 * Gson-mapped promotion data: a background image, a list of grid cells and focus boards. The
 * getters report whether the grid or background image holds anything to show.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class TwentyFu(
    @JvmField val bgImage: BgImage? = null,
    @SerializedName(value = "twentyFuGrid", alternate = ["promotionGrids"]) @JvmField val twentyFuGrid: List<TwentyFuGrid>? = null,
    @JvmField val focusBoards: List<TotalLook>? = null) {

    val isAvailable: Boolean
        get() = twentyFuGrid != null && twentyFuGrid.isNotEmpty()

    /**
     * True only when the image exists and its URL is non-null and non-empty; the theme colour is
     * not checked.
     */
    val isBgImageValid: Boolean
        get() = (null != bgImage) && (null != bgImage.imgUrl && bgImage.imgUrl.isNotEmpty())

    data class TwentyFuGrid(
        @JvmField val imgUrl: String? = null,
        @JvmField val title: String? = null,
        @JvmField val url: String? = null)

    data class BgImage(
        @JvmField val imgUrl: String? = null,
        @JvmField val themeColor: String? = null)

    companion object {
        // An all-null instance, which fails both availability checks.
        @JvmField
        val NOT_FOUND: TwentyFu = TwentyFu()
    }
}
