/*
 * Declares the click callback a mini channel delegate must handle.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.minichannel

interface TDSMiniChannelActionDelegate {
    fun onChannelClicked()
}
