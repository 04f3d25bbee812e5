/*
 * Fetches the tab filters from the shared API client's GraphQL service and emits that one response
 * to the receiving collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilters

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpDsCategoryTabFilters>.fetchDsCategoryTabFilters() {
    val filters = ShpShoppingApiClient.getInstance()
        .graphQLService
        .getDsCategoryTabFilters()
    emit(filters)
}
