package com.yahoo.mobile.client.android.tripledots.behavior

import android.os.Handler
import android.os.Looper
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelFragment
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelPagerFragment
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController

/**
 * What happens when the user leaves a channel: the back key first brings an opened input panel
 * back to its initial state, and closing the channel closes the channel pager that hosts it.
 */
internal class ChannelCloseBehavior(
    private val fragment: ChannelFragment,
    private val viewModel: ChannelViewModel,
    private val inputPanelController: InputPanelController
) {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * True when the press was used up by resetting the input panel, so the channel stays open.
     */
    fun onBackPressed(): Boolean = inputPanelController.setInitStatus()

    fun onCloseButtonClicked() {
        viewModel.leaveChannelIfRequired()
        closeImmediately()
    }

    /**
     * The host app asked the channel to go away.
     */
    fun onDismissFromApp() {
        closeImmediately()
    }

    /**
     * Closes after the delay, unless the fragment has left its host by then.
     */
    fun closeWithDelay(delay: Long) {
        handler.postDelayed({
            if (fragment.isAdded) {
                closeImmediately()
            }
        }, delay)
    }

    fun closeImmediately() {
        (fragment.parentFragment as? ChannelPagerFragment)?.closeImmediately()
    }
}
