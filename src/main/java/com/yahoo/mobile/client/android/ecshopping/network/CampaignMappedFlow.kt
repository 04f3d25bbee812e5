/*
 * Maps each upstream campaign wrapper to its inner campaign, one emission per item and in order.
 * The emitted campaign may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCampaign
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCampaign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CampaignMappedFlow(
    private val dsCampaignFlow: Flow<ShpDsCampaign>
) : Flow<ShpCampaign?> {

    override suspend fun collect(collector: FlowCollector<ShpCampaign?>) {
        dsCampaignFlow.collect {
            collector.emit(it.campaign)
        }
    }
}
