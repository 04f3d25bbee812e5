/*
 * Stands in for message content of an unrecognised kind: it has no message type and no reply
 * preview, and its list text comes entirely from string resources.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
internal class TDSMessageContentUnsupported() :
    TDSMessageContent(), Parcelable {

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return if (isSentByMe) {
            string(R.string.tds_channel_list_sent_display_text_unsupported)
        } else {
            // For a received message the sender's title is put into the text, and a null title
            // becomes an empty string.
            string(R.string.tds_channel_list_received_display_text_unsupported, senderTitle ?: "")
        }
    }

    override fun createReplyMessageMetaData(): ReplyMessageMetaData? {
        return null
    }

    override val messageType: TDSMessageType?
        get() {
        return null
    }

    override val version: String
        get() = "1"
}
