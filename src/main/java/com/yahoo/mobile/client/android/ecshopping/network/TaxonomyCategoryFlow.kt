/*
 * A cold flow that fetches taxonomy category data through the API client's GraphQL service on
 * every collection and emits that one result; failures are left to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategoryData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun taxonomyCategoryFlow(): Flow<ShpEgsTaxonomyCategoryData> = flow {
    val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
    val data = graphQLService.getTaxonomyCategory()
    emit(data)
}
