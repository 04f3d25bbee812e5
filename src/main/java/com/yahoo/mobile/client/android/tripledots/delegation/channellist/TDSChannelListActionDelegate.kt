package com.yahoo.mobile.client.android.tripledots.delegation.channellist

import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelLaunchConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

/**
 * Callbacks from the channel list to the host app for selections and clicks.
 */
interface TDSChannelListActionDelegate {

    /**
     * Called when a filter tab is selected by user.
     */
    fun onFilterSelected(filter: TDSChannelListFilter)

    /**
     * Called when an item in channel list is clicked.
     */
    fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?)

    fun onLoginButtonClicked()

    /**
     * Called when a url is clicked.
     *
     * @return true if host app intercept the handling of the url, false otherwise
     */
    fun onUrlClicked(url: String): Boolean

    /**
     * The url comes with its headers as a name-to-value map.
     */
    fun onBcUserToolClicked(url: String, headers: Map<String, String>)

    /**
     * Unlike onChannelItemClicked, state here is a launch config rather than a launch state.
     */
    fun onChannelMessageEditorOpen(channel: TDSChannel,  state:TDSChannelLaunchConfig)
}
