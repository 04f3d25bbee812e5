package com.yahoo.mobile.client.android.tripledots.delegation

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * A interface for business connection picker callback
 *
 * When you enable business connection, you can choose business or personal channel as the target channel.
 * In order to collect the information of user login, you need to implement [onBcUserToolClicked].
 *
 * Please follow the implementation example below to set the [TDSBizConnectPickerDelegate] into the [TDSCallerDelegate]
 * before creating space activity with business connection feature.
 *
 * Example to implement the business connection picker delegate.
 * ```
 * TDSDelegateHolder.setDelegate(object: TDSBizConnectPickerDelegate {
 *
 *      override fun onBcUserToolClicked(url: String, headers: Map<String, String>) {
 *          // You could show the web-view here with the url and headers
 *          // After user going to home page of your platform, you can use the cookie manager to get cookie
 *          // in the web-view
 *          val cookieManager = CookieManager.getInstance()
 *          val cookie = cookieManager.getCookie(url)
 *      }
 * })
 * ```
 */
interface TDSBizConnectPickerDelegate {

    /**
     * When user click the user tool icon in [TDSPickerFragment] of the business connection
     * we can trigger to jump to web-view. We could user cookie handler to get the cookie
     * in the web-view. After obtaining the cookie, we can use the headers to display different pickable
     * channel item in the [TDSPickerFragment]
     */
    fun onBcUserToolClicked(url: String, headers: Map<String, String>)

    /**
     * When user click the pickable business channel item in [TDSPickerFragment] of the business connection
     * We trigger to show list the rooms under this channel item
     */
    fun onChannelItemClicked(channel: TDSChannel)
}
