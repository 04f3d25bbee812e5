package com.yahoo.mobile.client.android.tripledots.delegation

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

/**
 * A interface for search feature callback
 *
 * Please follow the implementation example below to set the [TDSSearchDelegate] into the [TDSCallerDelegate]
 * before showing TDSSearchFragment.
 *
 * Example to implement the search delegate.
 * ```
 * TDSDelegateHolder.setDelegate(object: TDSSearchDelegate {
 *
 *      override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
 *         // Override the method to control the behavior when user click on the search list item
 *         TDSMyActivity.start(context, channel, state)
 *      }
 *
 *      override fun onLoginRequired() {
 *          // Override the method to control the behavior when user hasn't logged in.
 *      }
 * })
 * ```
 */
interface TDSSearchDelegate {

    /**
     * triggered when user click on the channel item in SearchFragment
     *
     * @param channel the channel they clicked
     * @param state the saved query state by some behaviours during the search time.
     * Example: the index of the result item
     */
    fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?)

    /**
     * triggered when user action requires a logged-in user
     */
    fun onLoginRequired()
}
