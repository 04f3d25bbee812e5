/*
 * Shows product policy and announcement entries through a ListAdapter, which diffs each submitted
 * list on a background thread against the previous one using diffCallback. Holders are created
 * with the shared configuration applied, then bound with their position and item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * [ListAdapter] used for displaying product policy & announcements.
 */
internal class StoProductPoliciesAdapter : ListAdapter<PolicyAnnouncement, StoPolicyAnnouncementViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Both checks use equality, so an entry whose contents change counts as a different item
         * and is removed and inserted rather than updated in place.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<PolicyAnnouncement>() {
            override fun areItemsTheSame(oldItem: PolicyAnnouncement, newItem: PolicyAnnouncement) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: PolicyAnnouncement, newItem: PolicyAnnouncement) =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoPolicyAnnouncementViewHolder {
        val holder = StoPolicyAnnouncementViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: StoPolicyAnnouncementViewHolder, position: Int) {
        // Skips binding if the submitted list holds null at this position.
        val item = getItem(position) ?: return
        holder.setData(position, item)
        holder.bindTo(item)
    }
}
