/*
 * Builds a channel's top banner view, handing it a listener for close events.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.view.View

interface TDSChannelTopBannerFactory {

    fun create(listener: TDSChannelTopBannerListener): View
}
