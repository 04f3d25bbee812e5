/*
 * Adds the banner view made by the factory, wired to the channel fragment's top-banner listener,
 * to the given layout. A null factory adds nothing, and failures are ignored.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.widget.FrameLayout
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory

class TopBannerCallback(
    private val layout: FrameLayout,
    private val fragment: ChannelFragment
) : TDSCallback<TDSChannelTopBannerFactory?> {

    override fun onSuccess(response: TDSChannelTopBannerFactory?) {
        response?.let {
            layout.addView(it.create(fragment.onTopBannerListener))
        }
    }

    override fun onFailure(throwable: Throwable) {
        // Do nothing.
    }
}
