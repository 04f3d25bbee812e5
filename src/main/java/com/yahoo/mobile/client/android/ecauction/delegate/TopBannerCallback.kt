package com.yahoo.mobile.client.android.ecauction.delegate

import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory

/**
 * Adapts a nullable banner config to the callback. Only onSuccess is ever called; a null config
 * passes a null factory.
 */
internal class TopBannerCallback(
    private val callback: TDSCallback<TDSChannelTopBannerFactory>,
    private val delegate: TripleDotsChannelDelegate,
) : (BannerConfig?) -> Unit {
    override fun invoke(bannerConfig: BannerConfig?) {
        // A missing config means no banner is shown
        if (bannerConfig != null) {
            callback.onSuccess(TopBannerFactory(bannerConfig, delegate))
        } else {
            // The chat side reads the banner factory as nullable (see its TopBannerCallback).
            @Suppress("UNCHECKED_CAST")
            (callback as TDSCallback<TDSChannelTopBannerFactory?>).onSuccess(null)
        }
    }
}
