package com.yahoo.mobile.client.android.tripledots.datasource

/**
 * The host app's sources for the extra data of campaign, order and user messages; each may be
 * missing.
 */
class MessageExtraDataSource(
    val campaignDataSource: TDSCampaignDataSource? = null,
    val orderDataSource: TDSOrderDataSource? = null,
    val userDataSource: TDSUserDataSource? = null
)
