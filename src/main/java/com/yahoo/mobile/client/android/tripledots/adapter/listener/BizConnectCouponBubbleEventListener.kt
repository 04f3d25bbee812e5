package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Events of a biz-connect coupon bubble.
 */
interface BizConnectCouponBubbleEventListener : CommonBubbleEventListener {
    fun onAcquireCouponClicked(bubble: MessageBubble)
}
