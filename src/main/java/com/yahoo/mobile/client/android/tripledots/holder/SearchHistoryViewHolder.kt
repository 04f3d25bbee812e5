package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemSearchHistoryBinding
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem

/**
 * One keyword of the search history. Tapping the keyword searches it again; the delete button
 * removes it. Listeners tell the two apart by the clicked view's id.
 */
class SearchHistoryViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_search_history)) {

    private val binding = TdsListitemSearchHistoryBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.tdsAssistText, binding.tdsAssistDelete)
        }
    }

    fun bindTo(item: SearchAssistItem.History) {
        binding.tdsAssistText.text = item.keyword
    }
}
