/*
 * Builds a flow error handler that ignores the throwable and emits ShpCampaign.INVALID in place of
 * a failed campaign.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCampaign

import kotlinx.coroutines.flow.FlowCollector

fun emitInvalidCampaign(): suspend FlowCollector<ShpCampaign>.(Throwable) -> Unit = {
    emit(ShpCampaign.INVALID)
}
