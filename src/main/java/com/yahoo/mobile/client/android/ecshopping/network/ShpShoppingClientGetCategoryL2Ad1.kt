/*
 * Builds a flow body that builds the GraphQL request body, sends it to the category L2 ad query
 * and emits the response data.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2AdData

import kotlinx.coroutines.flow.FlowCollector

fun collectCategoryL2Ad(builder: GraphQLBodyBuilder): suspend FlowCollector<ShpCategoryL2AdData>.() -> Unit = {
    emit(ShpShoppingApiClient.getInstance().graphQLService.getCategoryL2Ads(builder.build()))
}
