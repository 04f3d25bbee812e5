/*
 * Shows a carousel's blocks as cards, plus one footer block that is recognised by reference
 * identity with the shared footerObject instance. The current mode lives in the adapter and is
 * handed to each card holder when it binds. Each card's indicators depend on the mode, the card's
 * position and the card count, and that count leaves out the footer. A mode change goes out as
 * NotifyIndicatorUpdatedPayload, so holders refresh only their indicators and skip the full
 * rebind. Both bind paths pass the block to setData before any holder-specific work.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyIndicatorUpdatedPayload
import com.yahoo.mobile.client.android.tripledots.holder.MessageCarouselFooterViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.MessageCarouselViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.ui.MessageCarouselView
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat

/**
 * The cards of a carousel message. In edit mode each card carries move, copy, edit and remove
 * indicators and the list may end with the [footerObject] "add" card.
 */
class MessageCarouselAdapter(
    private var mode: MessageCarouselView.Mode
) : ListAdapterCompat<TDSMessageContentCarousel.Block>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Setting the same mode again does nothing. A real change notifies every position, footer
     * included, with the indicator payload, so the payload overload of onBindViewHolder redraws
     * only the indicators under the new mode.
     */
    fun setMode(mode: MessageCarouselView.Mode) {
        if (this.mode != mode) {
            this.mode = mode
            notifyItemRangeChanged(0, itemCount, NotifyIndicatorUpdatedPayload)
        }
    }

    /**
     * The number of cards, without the footer.
     */
    private val cardCount: Int
        get() = currentList.count { it !== footerObject }

    /**
     * The footer is matched with === rather than equality, so a block with the same fields as
     * footerObject but a different instance still counts as a card.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) === footerObject) VIEW_TYPE_FOOTER else VIEW_TYPE_CARD

    /**
     * Only VIEW_TYPE_FOOTER gets the footer holder, and any other type falls back to a card
     * holder. Each new holder receives the adapter configuration before it is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_FOOTER -> MessageCarouselFooterViewHolder(parent)
            else -> MessageCarouselViewHolder(parent)
        }
        configuration.applyTo(holder)
        return holder
    }

    /**
     * The footer holder only gets setData. For cards, cardCount is recounted from currentList on
     * every bind. For example, three cards followed by the footer give each card a count of 3,
     * whatever its position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val block = getItem(position)
        setData(holder, position, block)
        if (holder is MessageCarouselViewHolder) {
            holder.bindData(block, mode)
            holder.updateIndicators(mode, position, cardCount)
        }
    }

    /**
     * When the payload list contains the indicator payload, the holder gets setData and a fresh
     * indicator update but no bindData. An empty payload list, or one without that payload, takes
     * the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(NotifyIndicatorUpdatedPayload)) {
            setData(holder, position, getItem(position))
            if (holder is MessageCarouselViewHolder) {
                holder.updateIndicators(mode, position, cardCount)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    companion object {
        private const val VIEW_TYPE_CARD = 0
        private const val VIEW_TYPE_FOOTER = 1

        /**
         * The "add" card at the end of the list in edit mode.
         */
        val footerObject = TDSMessageContentCarousel.Block(linkId = "tds_message_carousel_footer")

        /**
         * Items match when they are the same instance or equal. So the footer matches itself by
         * identity, and two separate but equal blocks are treated as the same card.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<TDSMessageContentCarousel.Block>() {
            override fun areItemsTheSame(
                oldItem: TDSMessageContentCarousel.Block,
                newItem: TDSMessageContentCarousel.Block
            ): Boolean = oldItem === newItem || oldItem == newItem

            override fun areContentsTheSame(
                oldItem: TDSMessageContentCarousel.Block,
                newItem: TDSMessageContentCarousel.Block
            ): Boolean = oldItem == newItem
        }
    }
}
