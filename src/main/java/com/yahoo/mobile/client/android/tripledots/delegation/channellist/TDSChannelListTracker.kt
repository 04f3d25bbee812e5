package com.yahoo.mobile.client.android.tripledots.delegation.channellist

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListTab

/**
 * The SDK calls this itself when a tab is clicked. The host only records the event.
 */
interface TDSChannelListTracker {

    /**
     * This function is called when a tab is clicked by user. SDK will invoke the function to track this action.
     * @param tab: The tab that was clicked.
     */
    fun logTabClicked(tab: TDSChannelListTab)
}
