/*
 * Shows a RecyclerView list that mixes two item kinds, Brief and LastMessage, each with its own
 * view type and holder. The diff callback matches Brief items by entity id and LastMessage items
 * by message id, and it judges content by hash codes. Full binds go through onBindViewHolder. A
 * payload bind only updates the friend button on a Brief row. LastMessage binding runs inside the
 * lifecycle scope passed to the constructor, so it waits until that lifecycle is resumed.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectSummaryBriefViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectSummaryLastMessageViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat

internal class BizConnectSummaryAdapter(private val lifecycleScope: LifecycleCoroutineScope) :
    ListAdapterCompat<TDSBizConnectSummaryItem>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private const val VIEW_TYPE_BRIEF = 1
        private const val VIEW_TYPE_LAST_MESSAGE = 2

        /**
         * When the two items are of different subclasses, identity falls back to plain equality.
         * Two Brief items whose entities are both null count as the same item, because null ==
         * null.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSBizConnectSummaryItem>() {
            override fun areItemsTheSame(
                oldItem: TDSBizConnectSummaryItem,
                newItem: TDSBizConnectSummaryItem
            ): Boolean {
                return if (oldItem is TDSBizConnectSummaryItem.Brief && newItem is TDSBizConnectSummaryItem.Brief) {
                    oldItem.entity?.id == newItem.entity?.id
                } else if (oldItem is TDSBizConnectSummaryItem.LastMessage && newItem is TDSBizConnectSummaryItem.LastMessage) {
                    oldItem.message?.messageId == newItem.message?.messageId
                } else {
                    oldItem == newItem
                }
            }

            // Content is compared by the hash code of the entity or message, so any change that
            // alters the hash causes a rebind. Items of different subclasses always report
            // different content.
            override fun areContentsTheSame(
                oldItem: TDSBizConnectSummaryItem,
                newItem: TDSBizConnectSummaryItem
            ): Boolean {
                return if (oldItem is TDSBizConnectSummaryItem.Brief && newItem is TDSBizConnectSummaryItem.Brief) {
                    oldItem.entity?.hashCode() == newItem.entity?.hashCode()
                } else if (oldItem is TDSBizConnectSummaryItem.LastMessage && newItem is TDSBizConnectSummaryItem.LastMessage) {
                    oldItem.message?.hashCode() == newItem.message?.hashCode()
                } else {
                    false
                }
            }
        }
    }

    override fun getItemCount(): Int = currentList.size

    /**
     * Maps each item subclass to its view type. Any other subclass throws, so a new subclass needs
     * a branch both here and in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is TDSBizConnectSummaryItem.Brief -> {
                VIEW_TYPE_BRIEF
            }
            is TDSBizConnectSummaryItem.LastMessage -> {
                VIEW_TYPE_LAST_MESSAGE
            }
            else -> {
                throw IllegalStateException("Unsupported view type at position: $position")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // setData is called on every holder before the type-specific bind.
        holder.setData(position, item)
        when (holder) {
            is BizConnectSummaryBriefViewHolder -> {
                holder.bind(item as TDSBizConnectSummaryItem.Brief)
            }
            is BizConnectSummaryLastMessageViewHolder -> {
                // The LastMessage bind suspends until the lifecycle reaches the resumed state, so
                // a row bound while the lifecycle is paused is not filled until it resumes.
                lifecycleScope.launchWhenResumed {
                    holder.bind(item as TDSBizConnectSummaryItem.LastMessage)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_BRIEF -> {
                BizConnectSummaryBriefViewHolder(parent)
            }
            VIEW_TYPE_LAST_MESSAGE -> {
                BizConnectSummaryLastMessageViewHolder(parent)
            }
            else -> {
                error("[BizConnectSummaryAdapter] Unsupported viewType: $viewType")
            }
        }

        // Each new holder gets the adapter's shared configuration before it is returned, whatever
        // its view type.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. Otherwise only an UpdateFriendStatusPayload
        // on a Brief holder is applied, and all other payloads are ignored without a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                if (holder is BizConnectSummaryBriefViewHolder && it is UpdateFriendStatusPayload) {
                    holder.updateButtonStatus(it.isFriend)
                }
            }
        }
    }
}
