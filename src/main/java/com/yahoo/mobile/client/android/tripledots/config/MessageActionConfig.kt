/*
 * Lists the actions a message's popup menu can offer and maps each one to a label and an icon
 * resource. Condition pairs a message type with a Role, and each Role carries a lowercase string
 * value. Action looks up its drawable and string on every call instead of storing them.
 */
package com.yahoo.mobile.client.android.tripledots.config

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.MessageType

object MessageActionConfig {

    /**
     * As a data class, two conditions with the same type and role are equal and hash alike, so
     * they fit as map keys or set members.
     */
    internal data class Condition(val messageType: MessageType, val role: Role)

    enum class Role(val value: String) {
        SENDER("sender"), // the one who sends this message, including current user and other people
        VIEWER("viewer"), // the one who are able to read message action menu, must be the current user
        ADMIN("admin") // the one who is the admin of current channel, including the current user and other
    }

    enum class Action {
        COPY,
        REPLY,
        REPORT_ABUSE,
        RECALL,
        PIN,
        EMOJI,
        CANCEL_EVENT,
        DOWNLOAD,
        BAN,
        COPY_MESSAGE_ID,
        HIDE_MESSAGE,
        CANCEL_HIDE_MESSAGE;

        /**
         * @return drawable Resource id.
         */
        @DrawableRes
        fun getDisplayDrawableRes(): Int = when (this) {
            // EMOJI and COPY_MESSAGE_ID have no branch here, so they fall to the else and show the
            // alert icon.
            COPY -> R.drawable.tds_vt_ic_action_copy
            REPLY -> R.drawable.tds_vt_ic_action_reply
            REPORT_ABUSE -> R.drawable.tds_vt_ic_action_report
            RECALL -> R.drawable.tds_vt_ic_action_recall
            PIN -> R.drawable.tds_vt_ic_action_pin
            CANCEL_EVENT -> R.drawable.tds_vt_ic_action_cancel_event
            DOWNLOAD -> R.drawable.tds_vt_ic_action_download
            BAN -> R.drawable.tds_vt_ic_action_ban
            HIDE_MESSAGE -> R.drawable.tds_vt_ic_action_hide_message
            CANCEL_HIDE_MESSAGE -> R.drawable.tds_vt_ic_action_cancel_hide_message

            else -> R.drawable.tds_vt_ic_action_alert // actions without a dedicated icon
        }

        /**
         * Covers all twelve entries with no else, so adding an Action fails to compile until it
         * gets a label here; each call resolves the string through the imported string helper at
         * that moment.
         */
        fun getDisplayName(): String = when (this) {
            COPY -> string(R.string.tds_message_bubble_popup_window_copy)
            REPLY -> string(R.string.tds_message_bubble_popup_window_reply)
            REPORT_ABUSE -> string(R.string.tds_message_bubble_popup_window_report_abuse)
            RECALL -> string(R.string.tds_message_bubble_popup_window_retract)
            PIN -> string(R.string.tds_message_bubble_popup_window_pin)
            EMOJI -> string(R.string.tds_message_bubble_popup_window_emoji)
            CANCEL_EVENT -> string(R.string.tds_message_bubble_popup_window_cancel_event)
            DOWNLOAD -> string(R.string.tds_message_bubble_popup_window_download)
            BAN -> string(R.string.tds_message_bubble_popup_window_ban)
            COPY_MESSAGE_ID -> string(R.string.tds_message_bubble_popup_window_copy_message_id)
            HIDE_MESSAGE -> string(R.string.tds_message_bubble_popup_window_hide_message)
            CANCEL_HIDE_MESSAGE -> string(R.string.tds_message_bubble_popup_window_cancel_hide_message)
        }
    }
}
