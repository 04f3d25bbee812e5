package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * Events of a text bubble.
 */
interface TextBubbleEventListener : CommonBubbleEventListener {
    /**
     * @param index the start of the clicked link in the text, 0 for a link preview card
     */
    fun onLinkClicked(url: String, message: TDSMessage?, index: Int)
}
