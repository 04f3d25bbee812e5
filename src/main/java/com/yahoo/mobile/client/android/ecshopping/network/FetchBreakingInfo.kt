/*
 * Fetches breaking info through the shared client's GraphQL service and emits it once into the
 * collecting flow.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSimpleBreakingInfo
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpSimpleBreakingInfo>.fetchBreakingInfo() {
    val client = ShpShoppingApiClient.getInstance().graphQLService

    emit(client.getBreakingInfo())
}
