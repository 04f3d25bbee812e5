/*
 * Applies updateChannelFilter to every user-attributes entry in the given list, in order; an empty
 * list does nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.updateChannelFilter

internal object ChannelFilterUpdater : (List<TDSUserAttributes>) -> Unit {
    override fun invoke(list: List<TDSUserAttributes>) {
        list.forEach { it.updateChannelFilter() }
    }
}
