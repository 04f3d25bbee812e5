/*
 * Models the content of an order message: a nullable id and role code, parcelable through
 * kotlinx.parcelize so it can be passed in Android bundles. It reports a fixed version "1" and the
 * ORDER type. It builds channel-list preview text that differs for sent and received messages. It
 * also supplies reply-preview metadata with a fixed description and a bundled drawable.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

/**
 * A data class holding the message content info for order message.
 * The [version] is 1.
 */
@Parcelize
data class TDSMessageContentOrder(
    var id: String? = null,
    var role: Int? = null,
) : TDSMessageContent(), Parcelable {

    override val version: String
        get() = "1"

    override val messageType: TDSMessageType
        get() = TDSMessageType.ORDER

    /**
     * Role's value lines up with the Int kept in role, but nothing here converts between them, so
     * role may hold any Int or null.
     */
    enum class Role(val value: Int) {
        BUYER(0),
        SELLER(1),
    }

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return if (isSentByMe) {
            string(R.string.tds_channel_list_sent_display_text_order)
        } else {
            string(R.string.tds_channel_list_received_display_text_order, senderTitle ?: "")
        }
    }

    internal override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(
            description = string(R.string.tds_reply_message_view_order),
            imageResourceId = R.drawable.tds_bg_reply_message_view_order
        )
    }
}
