/*
 * Groups stores by introduction category. Each store keeps its banner colour string private and
 * exposes it only as a colour int.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.graphics.Color
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils

data class StoreIntro(
    @JvmField val storeIntros: List<StoreIntroCategory>? = null
) {
    data class StoreIntroCategory(
        @JvmField val catName: String? = null,
        @JvmField val stores: List<StoreInfo>? = null
    )

    data class StoreInfo(
        @JvmField val bannerImg: String? = null,
        private val bannerColor: String? = null,
        @JvmField val storeName: String? = null,
        @JvmField val storeId: String? = null
    ) {
        /**
         * Declared in the class body, so equals, hashCode and copy ignore it.
         */
        @JvmField
        var categoryIndex = 0
        @JvmField
        var store: ECStore? = null

        /**
         * Recomputed on each read. A null colour string yields black; otherwise the parse is given
         * black as its fallback.
         */
        @get:ColorInt
        val bannerColorInt: Int
            get() = bannerColor?.let { StoStringUtils.parseColor(it, Color.BLACK) } ?: Color.BLACK
    }
}
