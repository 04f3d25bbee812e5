package com.yahoo.mobile.client.android.tripledots.model

/**
 * An action the host app offers for a message of its own view type; each matches the action of
 * the same name in the message action menu.
 */
enum class TDSMessageAction {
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
    CANCEL_HIDE_MESSAGE
}
