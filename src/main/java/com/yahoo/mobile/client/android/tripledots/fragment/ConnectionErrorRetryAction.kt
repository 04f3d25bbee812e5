/*
 * Retry handler for connection errors: asks the core service to connect again, then calls the
 * fragment's displayEmptyView with null.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager

internal class ConnectionErrorRetryAction(private val channelFragment: ChannelFragment) : (View) -> Unit {
    /**
     * The clicked view is ignored.
     */
    override fun invoke(v: View) {
        TDSCoreServiceManager.getService().connect()
        channelFragment.displayEmptyView(null)
    }
}
