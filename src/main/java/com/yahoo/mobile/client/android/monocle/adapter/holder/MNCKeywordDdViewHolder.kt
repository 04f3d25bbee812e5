/*
 * Holds a keyword row's KeywordDdView and hands each bind's suggestion, display mode and predicted
 * category ids straight to it, also exposing its keyword count.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCKeywordSuggestion
import com.yahoo.mobile.client.android.monocle.view.KeywordDdView

class MNCKeywordDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Found by id on first access; if the layout lacks this id, assigning to the non-null type
     * throws.
     */
    private val keywordsLayout: KeywordDdView by lazy { itemView.findViewById<KeywordDdView>(R.id.ymnc_keyword_dd) }
    val keywordCount: Int get() = keywordsLayout.keywordCount

    init {
        config {
            // Hands the keyword view's inner clickable list to the listing config as a nested
            // list.
            setNestedRecyclerViews(listOf(keywordsLayout.clickableRecyclerView))
        }
    }

    fun bindTo(
        suggestion: MNCKeywordSuggestion?,
        displayMode: MNCDisplayMode,
        predictedCategoryIds: List<String>
    ) {
        keywordsLayout.setData(suggestion, displayMode, predictedCategoryIds)
    }
}
