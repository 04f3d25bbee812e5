package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

class CustomMenuItemCallback internal constructor(
    private val isFirstChat: Boolean,
    private val channelFragment: ChannelFragment
) : TDSCallback<List<TDSPermanentMenuItem>> {

    /**
     * Any failure falls back to the default menu config.
     */
    override fun onFailure(throwable: Throwable) {
        channelFragment.useDefaultConfig()
    }

    override fun onSuccess(response: List<TDSPermanentMenuItem>) {
        // An empty list yields a config with no menu items that does not expand by itself, whatever
        // the constructor flag says; a first chat expands the menu.
        val config = if (response.isNotEmpty()) {
            PermanentMenuConfig(menuItemList = response, autoExpand = isFirstChat)
        } else {
            PermanentMenuConfig(autoExpand = false)
        }
        channelFragment.addPermanentMenuToInputPanel(config)
    }
}
