/*
 * Describes a brand promotion made of a featured main store, further stores and a more link, all
 * optional. Availability depends only on the stores list, and the main store turns its color
 * string into a color int.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.graphics.Color
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import kotlin.jvm.JvmField

data class PromoBrands(
    @JvmField val mainStore: MainPromoBrand? = null,
    @JvmField val stores: List<PromoBrand>? = null,
    @JvmField val moreLink: String? = null
) {

    fun isAvailable(): Boolean {
        return stores != null && stores.isNotEmpty()
    }

    data class MainPromoBrand(
        @JvmField val storeId: String? = null,
        @JvmField val mainImage: String? = null,
        @JvmField val mainColor: String? = null,
        @JvmField val mainMarketDescription: String? = null,
        @JvmField val itemImages: List<String>? = null
    ) {
        /**
         * @return color int value based on `mainColor`
         */
        @get:ColorInt
        val backgroundColor: Int
            get() = ECColorUtils.parseColorSafely(mainColor, Color.TRANSPARENT)
    }

    companion object {
        /**
         * NOT_FOUND has every field null, so isAvailable returns false for it.
         */
        @JvmField val NOT_FOUND = PromoBrands()
    }
}
