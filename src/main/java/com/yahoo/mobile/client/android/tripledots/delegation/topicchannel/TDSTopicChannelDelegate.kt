package com.yahoo.mobile.client.android.tripledots.delegation.topicchannel

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

interface TDSTopicChannelDelegate {
    /**
     * Null until assigned. It gives access to the hosting fragment and its refresh.
     */
    var componentProvider: ComponentProvider?

    /**
     * Called when clicking Launch Channel button.
     */
    fun onLaunchChannelClicked(isYahooLogin: Boolean)

    /**
     * Called when a message item is clicked.
     */
    fun onMessageClicked(isYahooLogin: Boolean, state: TDSLaunchState?)

    // --- Extra error handling ---
    fun onConnectionError(message: String)

    /**
     * Non-null, so implementations must supply a value before anything reads it.
     */
    var channelDelegate: TDSChannelDelegate

    interface ComponentProvider {
        val fragment: Fragment
        fun refresh()
    }
}
