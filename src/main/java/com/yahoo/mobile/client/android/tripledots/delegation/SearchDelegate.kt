package com.yahoo.mobile.client.android.tripledots.delegation

import android.os.Bundle

/**
 * A example to extend the [TDSSearchDelegate] for the search function.
 *
 * Please follow the implementation example below to set the [TDSSearchDelegate] into the [TDSCallerDelegate]
 * before showing TDSSearchFragment.
 *
 * Example to implement the search delegate.
 * ```
 * TDSDelegateHolder.setDelegate(object: SearchDelegate {
 *
 *      override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
 *         // Override the method to control the behavior when user click on the search list item
 *         TDSMyActivity.start(context, channel, state)
 *      }
 *
 *      override fun onMediaItemClicked(result: Bundle) {
 *          // Override the method to control the behavior when user click
 *          // on the media item in media category tab
 *           TDSMyActivity.start(context, result)
 *      }
 *
 *      override fun onResult(result: Bundle) {
 *      }
 *
 *      override fun onLoginRequired() {
 *      }
 * })
 * ```
 */
interface SearchDelegate : TDSSearchDelegate {
    /**
     * triggered when user click on the media item in media category tab
     */
    fun onMediaItemClicked(result: Bundle)

    /**
     * triggered when [TDSSearchFragmentArgs] launched
     */
    fun onResult(result: Bundle)
}
