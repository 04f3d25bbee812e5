/*
 * Binds an order bubble from extra data held in the channel cache. bindData looks up the extra for
 * the order content; when there is none, it asks the listener for it and binds with what it has,
 * showing the content id in place of the order details. The click handlers are set once, at
 * construction, and pass the holder's bubble property as it is at tap time.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * Holder for an order message bubble: the order's image, status, id and price from its extra data
 * (asked for while the channel has none), else the id of the content. A tap opens the order; the
 * remove button shows only while the bubble is ATTACHED.
 */
class OrderBubbleViewHolder(
    itemView: View,
    listener: MessageBubbleListAdapter.EventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val orderVg: View = itemView.findViewById(R.id.tds_vg_message_bubble_order)
    private val imageIv: ImageView = itemView.findViewById(R.id.tds_iv_message_bubble_order)
    private val statusTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_order_status)
    private val idTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_order_id)
    private val priceTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_order_price)
    private val removeIv: ImageView = itemView.findViewById(R.id.tds_iv_message_bubble_order_remove)

    /**
     * Any listener that is not the adapter's EventListener becomes null, so taps and extra
     * requests then do nothing.
     */
    override val listener: MessageBubbleListAdapter.EventListener?
        get() = super.listener as? MessageBubbleListAdapter.EventListener

    init {
        orderVg.throttle.setOnClickListener { listener?.onBubbleOrderClicked(bubble) }
        removeIv.throttle.setOnClickListener { listener?.onBubbleRemoveClicked(bubble) }
    }

    fun bindData(bubble: MessageBubble, channelCache: ChannelCache) {
        val content = bubble.message?.content as? TDSMessageContentOrder ?: return
        val extra = channelCache.getOrderExtraOrNull(content)
        // The request is made on each bind that finds no extra in the cache, and bindData does not
        // wait for it.
        if (extra == null) {
            listener?.requestExtra(bubble)
        }
        // With no extra, the image url, status and price are all null, so fields from a previous
        // bind are cleared.
        imageIv.loadImage(extra?.listingImage?.firstOrNull())
        statusTv.text = extra?.status
        // An empty extra id counts as missing, so the content's id is shown, the same as when
        // there is no extra at all.
        idTv.text = extra?.id?.takeIf { it.isNotEmpty() } ?: content.id
        priceTv.text = extra?.price
        // The status is read only at bind time; a later change of sending status shows or hides
        // the button only after a rebind.
        removeIv.isVisible = bubble.getSendingStatus() == MessageBubble.SendingStatus.ATTACHED
    }
}
