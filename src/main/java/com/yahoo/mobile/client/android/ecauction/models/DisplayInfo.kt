/*
 * Holds optional flags for which page sections to show, plus a sort key that getSortUiFilter turns
 * into a monocle UI filter. It is Parcelable so it can be passed between Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DisplayInfo(
    val showAnnouncement: Boolean? = null,
    val showBanner: Boolean? = null,
    val showBottomHtml: Boolean? = null,
    val showHighlightItems: Boolean? = null,
    val showHotSale: Boolean? = null,
    val showRecommend: Boolean? = null,
    val showSystemHotSale: Boolean? = null,
    val showTopHtml: Boolean? = null,
    val sortBy: String? = null
): Parcelable {

    /**
     * 取得 sortBy 可對應的 ui filter 資料
     */
    fun getSortUiFilter(): MNCUiFilter? {
        // Only three sortBy values map to a filter id. Any other value, including null, returns
        // null straight from the function through the return inside the else branch.
        val uiFilterId = when (sortBy) {
            "priceAsc" -> R.id.ymnc_filter_sort_current_price_asc
            "priceDesc" -> R.id.ymnc_filter_sort_current_price_desc
            "bestselling" -> R.id.ymnc_filter_sort_popularity
            else -> return null
        }

        return MNCUiFilter.buildUiFilter(uiFilterId)
    }
}
