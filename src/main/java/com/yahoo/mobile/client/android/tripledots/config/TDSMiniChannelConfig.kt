/*
 * Settings the fragment factory reads to build a mini channel fragment: channel id and delegate
 * are required, the UI spec defaults to a fresh TDSChannelTabUiSpec, and both data sources may
 * stay null.
 */
package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.minichannel.TDSMiniChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

class TDSMiniChannelConfig(
    val channelId: String,
    val delegate: TDSMiniChannelDelegate,
    val uiSpec: TDSChannelTabUiSpec = TDSChannelTabUiSpec(),
    val campaignDataSource: TDSCampaignDataSource? = null,
    val orderDataSource: TDSOrderDataSource? = null
)
