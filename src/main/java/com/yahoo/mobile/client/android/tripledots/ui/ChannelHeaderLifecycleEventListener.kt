package com.yahoo.mobile.client.android.tripledots.ui

import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader
import java.lang.ref.WeakReference

/**
 * Passes the channel header's events on to the listener of [eventListenerWeakRef] while
 * [lifecycle] is at least created; after that, or once the listener is gone, the events are
 * dropped. The header outlives the screen's views, so it holds the screen's listener only weakly.
 */
class ChannelHeaderLifecycleEventListener(
    private val lifecycle: Lifecycle,
    private val eventListenerWeakRef: WeakReference<ChannelHeader.EventListener>
) : ChannelHeader.EventListener {

    private val eventListener: ChannelHeader.EventListener?
        get() = eventListenerWeakRef.get()?.takeIf { lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }

    override fun onChannelHeaderInterceptTouchEvent() {
        eventListener?.onChannelHeaderInterceptTouchEvent()
    }

    override fun onShareClicked() {
        eventListener?.onShareClicked()
    }

    override fun onShowMoreMenuClicked() {
        eventListener?.onShowMoreMenuClicked()
    }

    override fun onTimerStopped() {
        eventListener?.onTimerStopped()
    }

    override fun onTimerUpdate(remainingSeconds: Long) {
        eventListener?.onTimerUpdate(remainingSeconds)
    }

    override fun onTitleClicked() {
        eventListener?.onTitleClicked()
    }
}
