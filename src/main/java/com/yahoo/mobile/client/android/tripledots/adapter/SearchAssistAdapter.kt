/*
 * Renders the pre-search assist list, with four item kinds each mapped to its own view type and
 * holder. Every holder receives the adapter configuration at creation and its item through setData
 * at bind. Full binds dispatch on the holder class and cast the item to the matching kind. Friend
 * status updates arrive as UpdateFriendStatusPayload and refresh only the affected button,
 * skipping the full rebind. Diffing keys each kind by its own identifying field.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemSearchSectionHeaderBinding
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectRecommendViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.QuickSearchViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchHistoryViewHolder
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem

/**
 * The search assist list shown before a search: section headers, the quick search shortcuts, the
 * keyword history and recommended BizConnect entities. Each holder gets its item as its
 * configuration data, so click listeners read the item from there.
 */
class SearchAssistAdapter : ListAdapter<SearchAssistItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * View type numbers start at 1 and are only compared within this adapter.
     */
    companion object {
        private const val VIEW_TYPE_SECTION_HEADER = 1
        private const val VIEW_TYPE_HISTORY = 2
        private const val VIEW_TYPE_QUICK = 3
        private const val VIEW_TYPE_BIZ_CONNECT = 4

        private val diffCallback = object : DiffUtil.ItemCallback<SearchAssistItem>() {
            // Identity is per kind: headers by name, history rows by keyword and BizConnect rows
            // by entityId. Items of different kinds are never the same.
            override fun areItemsTheSame(oldItem: SearchAssistItem, newItem: SearchAssistItem): Boolean =
                when {
                    oldItem is SearchAssistItem.SectionHeader && newItem is SearchAssistItem.SectionHeader ->
                        oldItem.name == newItem.name
                    oldItem is SearchAssistItem.History && newItem is SearchAssistItem.History ->
                        oldItem.keyword == newItem.keyword
                    // There is a single row of quick search shortcuts.
                    oldItem is SearchAssistItem.Quick && newItem is SearchAssistItem.Quick -> true
                    oldItem is SearchAssistItem.BizConnect && newItem is SearchAssistItem.BizConnect ->
                        oldItem.entityId == newItem.entityId
                    else -> false
                }

            // Equality decides whether a matched item must rebind.
            override fun areContentsTheSame(oldItem: SearchAssistItem, newItem: SearchAssistItem): Boolean =
                oldItem == newItem
        }
    }

    /**
     * The header layout's root view is itself the text view, so the binding sets text on root
     * directly.
     */
    private class SectionHeaderViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_search_section_header)) {

        private val binding = TdsListitemSearchSectionHeaderBinding.bind(itemView)

        fun bindTo(item: SearchAssistItem.SectionHeader) {
            binding.root.text = item.name
        }
    }

    /**
     * This when has no else branch, so it compiles only because these four cases cover every
     * SearchAssistItem.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SearchAssistItem.SectionHeader -> VIEW_TYPE_SECTION_HEADER
        is SearchAssistItem.History -> VIEW_TYPE_HISTORY
        is SearchAssistItem.Quick -> VIEW_TYPE_QUICK
        is SearchAssistItem.BizConnect -> VIEW_TYPE_BIZ_CONNECT
    }

    /**
     * A view type this adapter never produces throws IllegalStateException. Each created holder
     * gets the configuration before it is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SECTION_HEADER -> SectionHeaderViewHolder(parent)
            VIEW_TYPE_HISTORY -> SearchHistoryViewHolder(parent)
            VIEW_TYPE_QUICK -> QuickSearchViewHolder(parent)
            VIEW_TYPE_BIZ_CONNECT -> BizConnectRecommendViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { configuration.applyTo(it) }
    }

    /**
     * The casts hold because the holder was created for the view type chosen from this item's
     * class. setData runs first so that listeners can read the item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        holder.setData(position, data)
        when (holder) {
            is SectionHeaderViewHolder -> holder.bindTo(data as SearchAssistItem.SectionHeader)
            is SearchHistoryViewHolder -> holder.bindTo(data as SearchAssistItem.History)
            is QuickSearchViewHolder -> holder.bindTo(data as SearchAssistItem.Quick)
            is BizConnectRecommendViewHolder -> holder.bindTo(data as SearchAssistItem.BizConnect)
        }
    }

    /**
     * Other payload kinds in the same batch are ignored whenever at least one friend payload is
     * present.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A friend status payload only flips the add-friend button; anything else rebinds fully.
        val friendStatus = payloads.filterIsInstance<UpdateFriendStatusPayload>()
        if (friendStatus.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Payloads are applied in order, so with several friend updates the last one decides the
        // button state.
        friendStatus.forEach { payload ->
            if (holder is BizConnectRecommendViewHolder) {
                holder.updateButtonStatus(payload.isFriend)
            } else {
                payload.applyTo(holder)
            }
        }
    }
}
