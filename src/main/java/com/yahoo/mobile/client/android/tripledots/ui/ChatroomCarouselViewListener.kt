/*
 * Extends TDSChatroomCarouselViewListener with a callback that reports swipes on the chatroom
 * carousel.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener

interface ChatroomCarouselViewListener : TDSChatroomCarouselViewListener {

    /**
     * Invoked when swiped.
     */
    fun onSwiped()
}
