/*
 * Shows a list of Topic entries in a RecyclerView and diffs each new list against the old one on
 * submission. Each holder gets the shared configuration once, when it is created, and is then
 * filled from its Topic on every bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTopicViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoTopicAdapter : ListAdapter<Topic, StoTopicViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoTopicViewHolder {
        return StoTopicViewHolder(parent).also {
            // The configuration is applied only here, so a recycled holder keeps what it got at
            // creation and is not reconfigured when rebound.
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: StoTopicViewHolder, position: Int) {
        getItem(position)?.let {
            // The position and item are attached to the holder before bindTo, so anything reading
            // that data during binding sees the current values.
            holder.setData(position, it)
            holder.bindTo(it)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Topic>() {
            override fun areItemsTheSame(oldItem: Topic, newItem: Topic): Boolean {
                // Rows are matched by name alone: two topics with the same name count as one row
                // and are only rebound if equals reports a change.
                return oldItem.name == newItem.name
            }

            override fun areContentsTheSame(oldItem: Topic, newItem: Topic): Boolean {
                return oldItem == newItem
            }
        }
    }
}
