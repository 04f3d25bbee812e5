package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerListener

/**
 * [TDSChannelTopBannerListener] that hides the top banner container once the banner is closed.
 */
internal class ChannelTopBannerListener(
    private val fragment: ChannelFragment
) : TDSChannelTopBannerListener {
    override fun onClosed() {
        // GONE rather than INVISIBLE, so the closed container stops taking layout space.
        fragment.binding.tdsChannelTopBannerContainer.visibility = View.GONE
    }
}
