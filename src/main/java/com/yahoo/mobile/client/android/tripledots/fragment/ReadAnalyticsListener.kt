/*
 * Connects the read-analytics panel to the channel fragment. Launching the analytics center builds
 * a partner-tool address from the business entity's alias and hands it, with auth headers, to the
 * channel delegate. Message clicks are offered to the same delegate to intercept.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.webkit.URLUtil
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.delegation.onRequireB2bPWebAuthHeadersFromAPP
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted

class ReadAnalyticsListener(
    private val channelFragment: ChannelFragment,
    private val readAnalyticsFragment: ReadAnalyticsFragment
) : ReadAnalyticsFragment.ReadAnalyticsActionListener {

    override fun onReadAnalyticsCenterLaunch() {
        // Nothing happens without a loaded entity or alias. For alias shop1 the address is the
        // base url followed by partner-tool/shop1/message-data; no separator is added, so the base
        // needs its own trailing slash.
        channelFragment.viewModel.bizConnectEntity.value?.alias?.let { alias ->
            val url = String.format(format = "${TDSEnvironment.config.apiEnv.bcUserToolUrl}partner-tool/%s/message-data", alias)
            // An address failing URLUtil's check is dropped silently.
            if (URLUtil.isValidUrl(url)) {
                readAnalyticsFragment.lifecycle.launchWhenStarted {
                    // Auth headers come from the host app; without a profile delegate none are sent
                    channelFragment.channelDelegate.onBcUserToolClicked(
                        url,
                        TDSEnvironment.config.loginUserProfileDelegate?.onRequireB2bPWebAuthHeadersFromAPP() ?: emptyMap()
                    )
                }
            }
        }
    }

    override fun onInterceptReadAnalyticsClicked(message: TDSMessage): Boolean {
        // The delegate's result is returned unchanged and decides whether the click is
        // intercepted.
        return channelFragment.channelDelegate.onInterceptAnalyticsPanelClicked(message)
    }
}
