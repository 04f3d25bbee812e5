package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Events of a biz-connect (official account) bubble.
 */
interface BizConnectBubbleEventListener : CommonBubbleEventListener {
    fun onAddFriendClicked(bubble: MessageBubble)
}
