/*
 * Fills a message bubble that shows a BizConnect coupon card: a title, an expiry line, an image
 * and the label of the first button. bindData sizes the card to full width or to a fixed card
 * width. It fills the views only when the message content is a coupon, then wires the card click
 * to the listener with the bound bubble. The listener property narrows the base holder's listener
 * to the coupon listener type, so clicks go nowhere when a listener of another type was supplied.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.BizConnectCouponBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleBizConnectCouponBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInSec
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

/**
 * [WrapperBubbleViewHolder] implementation for bubble with BizConnect coupon content.
 */
class BizConnectCouponBubbleViewHolder(
    itemView: View,
    listener: BizConnectCouponBubbleEventListener,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
): WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {

    private val binding = TdsListitemMessageBubbleBizConnectCouponBinding.bind(itemView.findViewById(R.id.tds_vg_message_bubble_bizconnect_coupon))

    fun bindData(bubble: MessageBubble,
                 forceFullWidth: Boolean = false) {
        // A bubble with no message leaves the views and the click listener as they were after the
        // previous bind.
        val message = bubble.message ?: return
        val content = message.content
        val needFullWidth = bubble.config.showAsFullWidth || forceFullWidth
        binding.tdsVgMessageBubbleBizconnectCoupon.run {
            // The layoutParams are assigned back, not only mutated, so that the view applies the
            // new width. Full width wins if either the bubble config or the caller asks for it.
            layoutParams = layoutParams.apply {
                width = if (needFullWidth) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    pixelOffset(R.dimen.tds_message_bubble_card_width)
                }
            }
        }

        // Any other content type leaves the card text and image untouched.
        when (content) {
            is TDSMessageContentBizConnectCoupon -> {
                with(binding.tdsTvMessageBubbleBizconnectCouponTitle) {
                    text = content.title
                }
                with(binding.tdsTvMessageBubbleBizconnectCouponSubtitle) {
                    // The subtitle is hidden when endTime is null or when either conversion gives
                    // null, so no stale expiry text stays visible.
                    val endTimeSeconds = content.endTime?.parseEpochTimeInSec()
                    val dateTime = endTimeSeconds?.toTimeText(
                        TDSDateTimeFormat.YMDHM_24)

                    if (dateTime != null) {
                        text = string(R.string.tds_my_coupon_expire, dateTime)
                        isVisible = true
                    } else {
                        isGone = true
                    }
                }
                with(binding.tdsIvMessageBubbleBizconnectCouponImage) {
                    loadImage(content.image?.src?.url)
                }
                with(binding.tdsTvMessageBubbleBizconnectCouponKeyAction) {
                    // Null when there are no buttons or the list is empty, which clears the label.
                    text = content.buttons?.firstOrNull()?.title
                }
            }
        }
        // The listener is replaced on each full bind, so clicks report this bubble and not one
        // from an earlier bind.
        binding.tdsVgMessageBubbleBizconnectCoupon.setOnClickListener {
            listener?.onAcquireCouponClicked(bubble)
        }
    }

    override val listener: BizConnectCouponBubbleEventListener?
        get() = super.listener as? BizConnectCouponBubbleEventListener

}
