/*
 * Defines the callbacks a biz connect summary view makes to its host: items loaded, login
 * required, and clicks on add-friend or on a channel. Each click callback carries the channel, the
 * summary item and an i13nInfo map of string pairs.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import com.yahoo.mobile.client.android.tripledots.adapter.TDSBizConnectSummaryItem
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

interface TDSBizConnectSummaryViewListener {
    fun onDataLoaded(items: List<TDSBizConnectSummaryItem>)

    fun onLoginRequired()

    fun onAddFriendClicked(channel: TDSChannel, item: TDSBizConnectSummaryItem, i13nInfo: HashMap<String, String>)

    fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?, item: TDSBizConnectSummaryItem, i13nInfo: HashMap<String, String>)
}
