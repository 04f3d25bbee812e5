/*
 * Holds a keyword suggestion row whose item view is inflated from ymnc_dd_keyword under the given
 * parent. The row's KeywordDdView is found lazily. Its clickable recycler view is registered as a
 * nested recycler view through config, and binding and keyword counts are delegated to it.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCKeywordSuggestion
import com.yahoo.mobile.client.android.monocle.view.KeywordDdView

class KeywordDdViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_dd_keyword)) {

    private val keywordsLayout: KeywordDdView by lazy { itemView.findViewById<KeywordDdView>(R.id.ymnc_keyword_dd) }

    init {
        // Reading keywordsLayout here forces the lazy lookup at construction, right after the item
        // view is inflated.
        config(this) {
            setNestedRecyclerViews(listOf(keywordsLayout.clickableRecyclerView))
        }
    }

    /**
     * Forwards the arguments unchanged, including a null suggestion; keywordCount reflects the
     * last data passed here.
     */
    fun bindTo(suggestion: MNCKeywordSuggestion?, displayMode: MNCDisplayMode, predictedCategoryIds: List<String>) {
        keywordsLayout.setData(suggestion, displayMode, predictedCategoryIds)
    }

    fun getKeywordCount(): Int {
        return keywordsLayout.keywordCount
    }
}
