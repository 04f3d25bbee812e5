/*
 * Combines the view and action delegates and adds a settable component provider exposing the
 * fragment and its channel id.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.minichannel

import androidx.fragment.app.Fragment

interface TDSMiniChannelDelegate : TDSMiniChannelViewDelegate,
    TDSMiniChannelActionDelegate {

    var componentProvider: ComponentProvider?

    interface ComponentProvider {
        val fragment: Fragment
        val channelId: String?
    }
}
