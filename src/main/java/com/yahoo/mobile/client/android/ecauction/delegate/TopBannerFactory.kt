/*
 * Inflates the power pack broadcast banner layout and fills it from a BannerConfig, so a tap on
 * the banner opens the config's main URL through the delegate.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerListener

internal class TopBannerFactory(
    private val promoteBannerConfig: BannerConfig,
    private val delegate: TripleDotsChannelDelegate,
) : TDSChannelTopBannerFactory {
    override fun create(listener: TDSChannelTopBannerListener): View {
        return R.layout.auc_banner_broadcast_power_pack.inflate().also { view ->
            view.throttle.setOnClickListener {
                // The click is handed to the delegate with the mainUrl of the config held by this
                // factory.
                delegate.onUrlClicked(promoteBannerConfig.mainUrl)
            }
            // Each call to create inflates a new view, so the title and button text are set again
            // on every view.
            view.findViewById<TextView>(R.id.tv_banner_power_pack_title).text = promoteBannerConfig.title
            view.findViewById<TextView>(R.id.tv_banner_power_pack_title_action).text = promoteBannerConfig.mainBtn
        }
    }
}
