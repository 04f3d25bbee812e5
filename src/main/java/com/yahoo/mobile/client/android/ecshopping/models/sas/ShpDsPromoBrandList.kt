/*
 * Holds promo brand data: an optional main brand with its images and color string, a list of
 * further stores, and a more link. Only the stores list decides whether the data is available.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils

data class ShpDsPromoBrandList(
    val mainStore: MainPromoBrand? = null,
    val stores: List<ShpDsPromoBrand>? = null,
    val moreLink: String? = null
) {

    companion object {

        val NOT_FOUND = ShpDsPromoBrandList()
    }

    /**
     * True only when stores is non-null and has at least one entry; NOT_FOUND, with every field
     * null, gives false.
     */
    fun isAvailable(): Boolean {
        return stores?.isNotEmpty() ?: false
    }

    data class MainPromoBrand(
        val storeId: String? = null,
        val mainImage: String? = null,
        val mainColor: String? = null,
        val mainMarketDescription: String? = null,
        val itemImages: List<String>? = null
    ) {

        @get:ColorInt
        val backgroundColor: Int
            get() = ShpColorUtils.parseColorSafely(mainColor, 0)
    }
}
