/*
 * Wraps an inflated topic-entries layout as a RecyclerView item and hands it discovery-stream
 * entries on bind. At creation, the init block registers the layout's clickable views and its
 * inner list with the listing config, once per holder rather than on every bind. The secondary
 * constructor inflates without attaching to the parent, because RecyclerView attaches item views
 * itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsTopicEntriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsTopicEntriesViewHolder(private val binding: StoItemDsTopicEntriesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup
    ) : this(StoItemDsTopicEntriesBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            with(binding.dsTopicEntriesLayout) {
                // The spread operator turns the returned array into the varargs parameter that
                // setClickableViews expects.
                this@config.eventHub.setClickableViews(*getClickableViews())
                this@config.nestedRecyclerViews = listOf(getClickableRecyclerView())
                this@config.stateCallback = StoViewHolderStateCallback().apply {
                    keepScrollingState(getClickableRecyclerView())
                }
            }
        }
    }

    /**
     * The holder keeps no copy of the entries, so everything shown lives in the layout after
     * setEntries.
     */
    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        binding.dsTopicEntriesLayout.setEntries(dsEntries)
    }
}
