/*
 * Default topic channel delegate with no-op callbacks and no component provider, meant to be
 * subclassed; channelDelegate must be assigned before it is first read.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.topicchannel

import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

open class TDSSimpleTopicChannelDelegate : TDSTopicChannelDelegate {
    override var componentProvider: TDSTopicChannelDelegate.ComponentProvider? = null
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, because it is
     * lateinit.
     */
    override lateinit var channelDelegate: TDSChannelDelegate

    override fun onMessageClicked(isYahooLogin: Boolean, state: TDSLaunchState?) {
    }

    override fun onLaunchChannelClicked(isYahooLogin: Boolean) {
    }

    override fun onConnectionError(message: String) {
    }
}
