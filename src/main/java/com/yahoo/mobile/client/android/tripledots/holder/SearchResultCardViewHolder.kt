/*
 * Binds one result group of the combined search page into a card that holds its own vertical
 * RecyclerView. The holder creates the inner SearchResultAdapter once and reuses it on every bind.
 * bindTo only sets the title from the group's type, swaps the inner list with submitList and shows
 * or hides the show-more link.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.SearchResultAdapter
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem

/**
 * One result type on the "all" page: its title, the first results (their clicks go to the outer
 * list's listeners) and a "show more" button that opens the type's own tab.
 */
class SearchResultCardViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_search_result_card)) {

    private val titleTv: TextView = itemView.findViewById(R.id.tds_search_result_card_title)
    private val listRv: RecyclerView = itemView.findViewById(R.id.tds_search_result_card_list)
    private val showMoreTv: TextView = itemView.findViewById(R.id.tds_search_result_card_show_more)

    private val adapter = SearchResultAdapter()

    init {
        listRv.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        listRv.adapter = adapter
        // Registers the inner list as a nested RecyclerView with the listing configuration, so its
        // rows are handled as part of the outer listing.
        configuration.setNestedRecyclerViews(listOf(listRv))
        eventHub {
            // Only the show-more link is registered here; the inner results are registered by
            // their own holders in the nested list.
            setClickableViews(showMoreTv)
        }
    }

    fun bindTo(item: SearchResultItem.Card) {
        titleTv.text = item.type
        adapter.submitList(item.list)
        // isVisible set to false hides the link with GONE, so the card ends right after its list
        // when there are no more results.
        showMoreTv.isVisible = item.shouldShowMore
    }
}
