/*
 * Binds a sticker message inside the common wrapper bubble. It extends the wrapper for the shared
 * bubble handling and only adds the sticker image.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.widget.ImageView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CommonBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSticker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * Holder for a sticker message bubble: the sticker's image.
 */
class StickerBubbleViewHolder(
    itemView: View,
    listener: CommonBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val stickerIv: ImageView = itemView.findViewById(R.id.tds_iv_message_bubble_sticker)

    fun bindData(bubble: MessageBubble) {
        // If the bubble has no message, or its content is not a sticker, the method returns early
        // and the image keeps what the last bind set.
        val content = bubble.message?.content as? TDSMessageContentSticker ?: return
        stickerIv.loadImage(content.url)
    }
}
