/*
 * Holds a watchlist page whose ids each carry a category id and an optional colored bookmark,
 * alongside category counts and sellers.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AucWatchlistInfo(
    val resultsTotal: Int,
    val nextOffset: String? = null,
    val ids: List<Id>? = null,
    val categories: List<Category>? = null,
    val sellers: List<AucSeller>? = null
) {
    @Keep
    data class Id(
        val id: String,
        val categoryId: String,
        @SerializedName("colorFlag")
        val coloredBookmark: AucColoredBookmark? = null
    )

    @Keep
    data class Category(val id: String, val name: String, val count: Int)
}
