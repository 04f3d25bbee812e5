/*
 * Describes each kind of row a chat message list can show and turns it into one integer view type
 * id. Content subclasses pair a message type with a sender side and a presentation style. Objects
 * cover system, hidden and unsupported rows. viewTypeId packs the three enum ordinals into one
 * number, and Collection adds its theme on top of that.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.uimodel.AddMessageSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.CollectionTheme

/**
 * messageType is null for rows with no backing message type, and such rows get -10000 as the base
 * of their id.
 */
sealed class TDSMessageAdapterViewType(
    val messageType: TDSMessageType? = null
) {
    object System : TDSMessageAdapterViewType(TDSMessageType.SYSTEM)
    object HideMessage : TDSMessageAdapterViewType()
    object Unsupported : TDSMessageAdapterViewType()
    data class Event(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.EVENT)

    data class Campaign(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.CAMPAIGN)

    data class AutoQna(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.AUTO_QNA)

    data class AutoMsg(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.AUTO_MSG)

    data class Text(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.TEXT)

    data class Image(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.IMAGE)

    /**
     * The theme adds its ordinal times 100, which stays above the sender and present digits
     * (always below 100). For example, theme ordinal 2 adds 200 to the base id. The value is
     * computed once, after the constructor has set senderType and presentType.
     */
    data class Collection(
        val theme: String,
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.COLLECTION) {
        // The collection theme is folded into the id so each theme gets its own view type
        override val viewTypeId: Int =
            super.viewTypeId + CollectionTheme.fromThemeId(theme).ordinal * 100
    }

    data class Video(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.VIDEO)

    data class Carousel(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.CAROUSEL)

    data class Listing(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.LISTING)

    data class Order(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.ORDER)

    data class Sticker(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.STICKER)

    data class BizconnectCoupon(
        override val presentType: PresentType,
        override val senderType: SenderType
    ) : TDSMessageAdapterViewType(TDSMessageType.BIZCONNECT_COUPON)

    /**
     * Objects keep these defaults, so System counts as a message from OTHERS shown as DEFAULT.
     */
    open val senderType = SenderType.OTHERS
    open val presentType = PresentType.DEFAULT
    /**
     * These ordinals feed viewTypeId, so reordering or inserting constants changes every id that
     * is built from them.
     */
    enum class SenderType {
        ME,
        OTHERS,
    }

    /**
     * The present ordinal forms the ones digit of viewTypeId, so ten or more constants would spill
     * into the sender digit.
     */
    enum class PresentType {
        DEFAULT,
        FULL_WIDTH,
        ATTACHED,
        DEFAULT_IN_DRAFT,
        FULL_WIDTH_IN_DRAFT
    }

    /**
     * Example: a message type with ordinal 3, sent by OTHERS (1) and shown as ATTACHED (2), gives
     * 3*10000 + 1*10 + 2 = 30012.
     */
    open val viewTypeId: Int
        get() = (messageType?.ordinal ?: -1) * 10000 + senderType.ordinal * 10 + presentType.ordinal

    /**
     * It carries an AddMessageSpec but no message type, so its id uses the -10000 base with OTHERS
     * and DEFAULT.
     */
    data class BubbleEditorFooter(
        val spec: AddMessageSpec
    ): TDSMessageAdapterViewType()
}
