/*
 * Wraps an MNCPopularKeywordView and forwards its keyword clicks to suggestionItemListener. bindTo
 * takes a map of ranked suggestions, picks the section title from the type of the first entry's
 * action data, and hands the whole map to the view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.OnSuggestionItemClickListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.view.MNCPopularKeywordView

internal class AssistPopularItemViewHolder(parent: ViewGroup) {

    val itemView = MNCPopularKeywordView(parent.context)

    var suggestionItemListener: OnSuggestionItemClickListener? = null

    init {
        // The listener is read at click time, so it may be assigned after construction.
        itemView.onKeywordClicked = View.OnClickListener {
            suggestionItemListener?.onSuggestionItemClick(it)
        }
    }

    fun bindTo(item: MNCSuggestionItemData) {
        // This is a hard cast, so it throws if actionData is null or not a LinkedHashMap. Its key
        // and value types are not checked.
        val rankedSuggestions = item.actionData as LinkedHashMap<String, Any>

        // Only the first value in insertion order decides the title. An empty map, or a first
        // value that is not an MNCSuggestionItemData, gives null here and so the smart keyword
        // title.
        val actionData = (rankedSuggestions.values.firstOrNull() as? MNCSuggestionItemData)?.actionData

        val title = if (actionData is MNCPartnerSearchConditionData) {
            R.string.ymnc_search_assist_popular_keyword.string()
        } else {
            R.string.ymnc_search_assist_smart_keyword.string()
        }
        itemView.setTitle(title)

        itemView.setData(rankedSuggestions)
    }
}
