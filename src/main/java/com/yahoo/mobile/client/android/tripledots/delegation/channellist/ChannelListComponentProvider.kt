/*
 * Gives the SDK the channel list pager fragment through a weak reference, so this provider never
 * keeps the fragment alive on its own.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.channellist

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelListPagerFragment
import java.lang.ref.WeakReference

class ChannelListComponentProvider(
    private val fragmentRef: WeakReference<ChannelListPagerFragment>
) :  TDSChannelListDelegate.ComponentProvider {

    /**
     * Yields null once the fragment has been garbage collected, which makes getFragment throw.
     */
    private fun getFragmentOrNull(): ChannelListPagerFragment? {
        return fragmentRef.get()
    }

    /**
     * Get host fragment.
     */
    override fun getFragment(): Fragment = getFragmentOrNull()
        ?: error("fragment is not yet created")
}
