package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener

/**
 * Set-up of the chatroom carousel: its title, where recommended channels and campaign extras come
 * from, its look, who hears its events, and whether empty slots are backfilled (null: not set).
 */
data class TDSChatroomCarouselConfig(
    val title: String? = null,
    val recommendDataSource: TDSChatroomCarouselRecommendDataSource? = null,
    val campaignDataSource: TDSCampaignDataSource? = null,
    val showRefreshIcon: Boolean = true,
    val style: TDSChatroomCarouselStyle? = null,
    val listener: TDSChatroomCarouselViewListener? = null,
    val isBackfillEnabled: Boolean? = null
)
