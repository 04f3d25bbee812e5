package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra

/**
 * Supplied by the host app: loads the extra data shown with a campaign message.
 */
interface TDSCampaignDataSource {
    fun loadCampaignMessageExtra(
        campaignContent: TDSMessageContentCampaign,
        callback: TDSCallback<TDSCampaignMessageExtra>
    )
}
