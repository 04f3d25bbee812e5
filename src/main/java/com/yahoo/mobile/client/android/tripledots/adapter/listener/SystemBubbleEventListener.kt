package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * Events of a system message: its links, and the sender profile it names.
 */
interface SystemBubbleEventListener {
    fun requestUserInfo(bubble: MessageBubble)

    /**
     * @param index the position of the link in the message
     */
    fun onLinkClicked(url: String, message: TDSMessage?, index: Int)
}
