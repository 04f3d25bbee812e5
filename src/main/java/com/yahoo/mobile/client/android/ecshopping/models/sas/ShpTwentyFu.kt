/*
 * Gson-deserialized promotion section with an optional background image, a grid list accepted
 * under either JSON key, and focus boards; helper checks report whether each part has usable
 * content.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpTwentyFu(
    val bgImage: BgImage? = null,
    @SerializedName("twentyFuGrid", alternate = ["promotionGrids"]) val twentyFuGrid: List<TwentyFuGrid>? = null,
    val focusBoards: List<ShpTotalLook>? = null,
){
    fun isAvailable(): Boolean {
        return twentyFuGrid?.isNotEmpty() == true
    }

    fun isBgImageValid(): Boolean {
        return bgImage?.imgUrl?.isNotEmpty() == true
    }

    data class TwentyFuGrid(
        val imgUrl: String? = null,
        val title: String? = null,
        val url: String? = null
    )

    data class BgImage(
        val imgUrl: String? = null,
        val themeColor: String? = null,
    )

    companion object {
        /**
         * Empty default instance, for which both checks return false.
         */
        val NOT_FOUND = ShpTwentyFu()
    }
}
