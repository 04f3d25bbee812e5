package com.yahoo.mobile.client.android.tripledots.delegation.channellist

import androidx.fragment.app.Fragment

/**
 * Delegate interface definitions for TDS Sample Channel List.
 */
interface TDSChannelListDelegate: TDSChannelListViewDelegate, TDSChannelListActionDelegate {

    /**
     * A fun interface, so a host can supply the provider as a lambda returning its Fragment.
     */
    fun interface ComponentProvider {

        fun getFragment(): Fragment
    }

    /**
     * A component provider provided by host app to access some specific components inside host app.
     *
     * You must implement it otherwise TDS SDK might work abnormally.
     */
    var componentProvider: ComponentProvider?
}
