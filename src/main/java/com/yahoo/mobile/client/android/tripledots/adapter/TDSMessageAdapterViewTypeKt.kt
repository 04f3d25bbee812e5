/*
 * Maps a message bubble to the view type its list item is built with. The function checks two
 * bubble flags in a fixed order. It then works out a sender side and a presentation from the
 * bubble's state and config, and pairs them with the content's message type. Message types with no
 * bubble of their own fall to Unsupported.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * The view type a bubble is shown with: hidden messages and the editor footer first, then the
 * message type of the content with who sent it and how it is presented (attached to the input
 * panel, a draft, full width or default).
 */
fun MessageBubble.toAdapterViewType(): TDSMessageAdapterViewType {
    // Hidden wins over everything else, even an editor footer or a message with no content.
    if (isHiddenMessage) {
        return TDSMessageAdapterViewType.HideMessage
    }
    // A bubble with an add-message spec is an editor footer whatever its message holds, and the
    // spec travels inside the view type.
    addMessageSpec?.let {
        return TDSMessageAdapterViewType.BubbleEditorFooter(it)
    }
    // With no message or no content there is nothing to draw, so the bubble becomes Unsupported
    // instead of failing.
    val content = message?.content ?: return TDSMessageAdapterViewType.Unsupported
    val senderType = if (isSentByMe()) {
        TDSMessageAdapterViewType.SenderType.ME
    } else {
        TDSMessageAdapterViewType.SenderType.OTHERS
    }
    // The sending status is checked before the full-width flag. An ATTACHED bubble stays ATTACHED
    // even when showAsFullWidth is set, and a DRAFT bubble with showAsFullWidth gives
    // FULL_WIDTH_IN_DRAFT. Any other status with the flag gives FULL_WIDTH.
    val presentType = when {
        getSendingStatus() == MessageBubble.SendingStatus.ATTACHED ->
            TDSMessageAdapterViewType.PresentType.ATTACHED
        getSendingStatus() == MessageBubble.SendingStatus.DRAFT -> if (config.showAsFullWidth) {
            TDSMessageAdapterViewType.PresentType.FULL_WIDTH_IN_DRAFT
        } else {
            TDSMessageAdapterViewType.PresentType.DEFAULT_IN_DRAFT
        }
        config.showAsFullWidth -> TDSMessageAdapterViewType.PresentType.FULL_WIDTH
        else -> TDSMessageAdapterViewType.PresentType.DEFAULT
    }
    return when (content.messageType) {
        // System messages ignore both sender and presentation.
        TDSMessageType.SYSTEM -> TDSMessageAdapterViewType.System
        TDSMessageType.TEXT -> TDSMessageAdapterViewType.Text(presentType, senderType)
        TDSMessageType.IMAGE -> TDSMessageAdapterViewType.Image(presentType, senderType)
        TDSMessageType.STICKER -> TDSMessageAdapterViewType.Sticker(presentType, senderType)
        TDSMessageType.LISTING -> TDSMessageAdapterViewType.Listing(presentType, senderType)
        TDSMessageType.ORDER -> TDSMessageAdapterViewType.Order(presentType, senderType)
        TDSMessageType.AUTO_QNA -> TDSMessageAdapterViewType.AutoQna(presentType, senderType)
        TDSMessageType.AUTO_MSG -> TDSMessageAdapterViewType.AutoMsg(presentType, senderType)
        // The theme is empty when the content is not a TDSMessageContentCollection or its theme is
        // null.
        TDSMessageType.COLLECTION -> TDSMessageAdapterViewType.Collection(
            (content as? TDSMessageContentCollection)?.theme.orEmpty(),
            presentType,
            senderType
        )
        TDSMessageType.CAMPAIGN -> TDSMessageAdapterViewType.Campaign(presentType, senderType)
        TDSMessageType.EVENT -> TDSMessageAdapterViewType.Event(presentType, senderType)
        TDSMessageType.VIDEO -> TDSMessageAdapterViewType.Video(presentType, senderType)
        TDSMessageType.CAROUSEL -> TDSMessageAdapterViewType.Carousel(presentType, senderType)
        TDSMessageType.BIZCONNECT_COUPON -> TDSMessageAdapterViewType.BizconnectCoupon(presentType, senderType)
        // Listing these cases instead of using else keeps the when exhaustive, so a new
        // TDSMessageType value does not compile until it is mapped.
        TDSMessageType.BIZCONNECT,
        TDSMessageType.ARTICLE,
        null -> TDSMessageAdapterViewType.Unsupported
    }
}
