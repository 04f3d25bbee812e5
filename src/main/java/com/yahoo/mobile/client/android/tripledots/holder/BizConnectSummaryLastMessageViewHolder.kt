/*
 * Shows the latest message of a business-connect summary: a preview view filled from the message,
 * plus a description line that only collection and carousel messages show. The whole row is
 * registered as clickable through eventHub in the constructor. bind is a suspend function, so it
 * has to be called from a coroutine.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSBizConnectSummaryItem
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemBizConnectSummaryLastMessageBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType

internal class BizConnectSummaryLastMessageViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_biz_connect_summary_last_message)) {
    private val binding: TdsItemBizConnectSummaryLastMessageBinding =
        TdsItemBizConnectSummaryLastMessageBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    suspend fun bind(item: TDSBizConnectSummaryItem.LastMessage) {
        // A null message returns early and leaves the previously bound views in place.
        val message = item.message ?: return

        binding.tdsMessagePreview.setData(message)

        // Each branch sets both the text and the visibility, so a reused holder never keeps a
        // stale description.
        when (message.content?.messageType) {
            TDSMessageType.COLLECTION -> {
                // The safe cast means mismatched content yields a null title, while the
                // description still stays visible.
                val collection = message.content as? TDSMessageContentCollection
                binding.tdsMessageDescription.text = collection?.title
                binding.tdsMessageDescription.isVisible = true
            }

            TDSMessageType.CAROUSEL -> {
                val carousel = message.content as? TDSMessageContentCarousel
                binding.tdsMessageDescription.text = carousel?.title
                binding.tdsMessageDescription.isVisible = true
            }

            else -> {
                // Any other type, or null content, clears the description and removes it from the
                // layout.
                binding.tdsMessageDescription.text = null
                binding.tdsMessageDescription.isGone = true
            }
        }
    }
}
