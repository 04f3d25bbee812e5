/*
 * Image bubble callbacks: the common bubble events plus a tap on the image.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Events of an image bubble.
 */
interface ImageBubbleEventListener : CommonBubbleEventListener {
    fun onBubbleImageClicked(bubble: MessageBubble)
}
