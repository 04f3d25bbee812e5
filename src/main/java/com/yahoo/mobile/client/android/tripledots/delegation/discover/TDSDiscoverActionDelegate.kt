/*
 * Callbacks a host implements for Discover user actions: channel taps with an optional launch
 * state, link taps and required-login prompts.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.discover

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

interface TDSDiscoverActionDelegate {
    /**
     * Called when a Discover item is clicked.
     */
    fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?)
    fun onUrlClicked(url: String)
    fun onLoginRequired()
}
