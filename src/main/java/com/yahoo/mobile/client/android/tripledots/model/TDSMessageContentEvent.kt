/*
 * An event chat message with optional text and a raw action string. The action is mapped to a
 * fixed set of action types, each with a display label. The shown text falls back to an
 * "unsupported" resource string when content is null, and no reply preview is built.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentEvent(
    var content: String? = null,
    var action: String?
) : TDSMessageContent(), Parcelable {

    override fun displayText(isSentByMe: Boolean, senderTitle: String?) = content
        ?: string(R.string.tds_channel_list_received_display_text_unsupported)

    override val version: String
        get() = "1"

    override val messageType: TDSMessageType
        get() = TDSMessageType.EVENT

    /**
     * For example, "notifyUser" gives the NOTIFY_USER label, while null or "foo" gives the
     * SHOW_RESULT label.
     */
    internal fun getDisplayedActionText() = Action.from(action).text

    override fun createReplyMessageMetaData(): ReplyMessageMetaData? {
        return null
    }

    /**
     * Entries are built when the enum class is first loaded, so their text is resolved from string
     * resources once at that point. CANCEL's label is empty.
     */
    enum class Action(val type: String, val text: String) {
        SHOW_RESULT(
            type = "showResult",
            text = string(R.string.tds_event_action_show_result)
        ),
        NOTIFY_USER(
            type = "notifyUser",
            text = string(R.string.tds_event_action_notify_user)
        ),
        CANCEL(
            type = "cancel",
            text = ""
        );

        companion object {
            // Unknown or missing types fall back to SHOW_RESULT
            fun from(type: String?) = values().firstOrNull { it.type == type } ?: SHOW_RESULT
        }
    }
}
