/*
 * Shows each search hit as an image cell or a video cell, chosen from the class of the message
 * content. getItemViewType maps the content to a type id, and onCreateViewHolder builds the
 * matching holder and applies the shared configuration. onBindViewHolder stores the message on the
 * holder before the holder binds it. The diff matches hits by message id and redraws a hit when
 * the message is no longer equal.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.MediaSearchImageViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.MediaSearchVideoViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo

/**
 * The grid of image and video messages found by a media search. Each holder gets its message as
 * its configuration data, so click listeners read the message from there.
 */
class MediaSearchResultAdapter : ListAdapter<TDSMessage, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private const val VIEW_TYPE_IMAGE = 1

        private const val VIEW_TYPE_VIDEO = 2

        private val diffCallback = object : DiffUtil.ItemCallback<TDSMessage>() {
            // Keyed on messageId, so a resubmitted list that keeps an id but changes the message's
            // fields updates that cell in place.
            override fun areItemsTheSame(oldItem: TDSMessage, newItem: TDSMessage): Boolean =
                oldItem.messageId == newItem.messageId

            override fun areContentsTheSame(oldItem: TDSMessage, newItem: TDSMessage): Boolean =
                oldItem == newItem
        }
    }

    /**
     * The type is worked out from the content on every call, so a message whose content changes
     * class between submits gets the other holder kind.
     */
    override fun getItemViewType(position: Int): Int {
        // Only image and video messages are listed; any other content throws here.
        return when (getItem(position).content) {
            is TDSMessageContentImage -> VIEW_TYPE_IMAGE
            is TDSMessageContentVideo -> VIEW_TYPE_VIDEO
            else -> throw IllegalStateException("unsupported view type at position: $position")
        }
    }

    /**
     * The else branch covers ids that getItemViewType never returns; each valid id gets its holder
     * with the configuration applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_IMAGE -> MediaSearchImageViewHolder(parent)
            VIEW_TYPE_VIDEO -> MediaSearchVideoViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        holder.setData(position, data)
        // Both holders receive the whole message, not its cast content. A holder of any other
        // class gets only setData.
        when (holder) {
            is MediaSearchImageViewHolder -> holder.bindData(data)
            is MediaSearchVideoViewHolder -> holder.bindData(data)
        }
    }
}
