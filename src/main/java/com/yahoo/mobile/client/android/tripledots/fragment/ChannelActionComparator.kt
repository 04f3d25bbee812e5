/*
 * Orders channel actions by their ordinal values, lowest first, so sorting follows that numeric
 * order.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction

internal class ChannelActionComparator : Comparator<TDSChannelAction> {

    override fun compare(lhs: TDSChannelAction, rhs: TDSChannelAction): Int = compareValues(lhs.ordinal, rhs.ordinal)
}
