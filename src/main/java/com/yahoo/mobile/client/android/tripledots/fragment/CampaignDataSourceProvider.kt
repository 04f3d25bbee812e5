/*
 * Exposes the campaign data source of an optional extra data source as a function that is
 * evaluated on each call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource

internal class CampaignDataSourceProvider(
    private val extraDataSource: MessageExtraDataSource?
) : () -> TDSCampaignDataSource? {
    /**
     * Null when the extra data source is missing or has no campaign source.
     */
    override fun invoke(): TDSCampaignDataSource? = extraDataSource?.campaignDataSource
}
