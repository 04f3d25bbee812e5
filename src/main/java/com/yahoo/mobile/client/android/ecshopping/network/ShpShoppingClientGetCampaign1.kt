/*
 * Builds a flow body that fetches the campaign through the GraphQL service and emits that one
 * result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCampaign

import kotlinx.coroutines.flow.FlowCollector

fun collectCampaign(): suspend FlowCollector<ShpDsCampaign>.() -> Unit = {
    emit(ShpShoppingApiClient.getInstance().graphQLService.getCampaign())
}
