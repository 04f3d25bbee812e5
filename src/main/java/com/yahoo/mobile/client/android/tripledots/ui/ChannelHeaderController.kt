package com.yahoo.mobile.client.android.tripledots.ui

import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelHeaderState
import java.lang.ref.WeakReference

/**
 * Keeps the header's config and listener for a channel screen while the shared [ChannelHeader]
 * is attached to another screen, and applies them again when the header is attached back.
 */
internal class ChannelHeaderController {

    private val state = ChannelHeaderState()

    /**
     * Weak so the controller never keeps the view alive. Everything needed to refill the header
     * lives in state.
     */
    private var channelHeaderRef: WeakReference<ChannelHeader>? = null

    val channelHeaderView: ChannelHeader?
        get() = channelHeaderRef?.get()

    var config: ChannelHeaderConfig?
        get() = state.config
        set(value) {
            state.config = value
            channelHeaderView?.setConfig(value)
        }

    var listener: ChannelHeaderLifecycleEventListener?
        get() = state.listener
        set(value) {
            state.listener = value
            channelHeaderView?.eventListener = value
        }

    fun onAttachChannelHeader(channelHeader: ChannelHeader) {
        channelHeaderRef = WeakReference(channelHeader)
        channelHeader.eventListener = state.listener
        channelHeader.setConfig(state.config)
    }

    fun onDetachChannelHeader() {
        // The header may already be attached to the next screen's listener; only ours is removed.
        channelHeaderView?.let {
            if (it.eventListener === state.listener) {
                it.eventListener = null
            }
        }
        channelHeaderRef = null
    }
}
