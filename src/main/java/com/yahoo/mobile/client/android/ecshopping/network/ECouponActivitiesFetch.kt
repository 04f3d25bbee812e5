/*
 * Fetches the e-coupon activity response over GraphQL, sending the account's full cookies with the
 * built body, and emits that response once into the given collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityResponse

import kotlinx.coroutines.flow.FlowCollector

internal class ECouponActivitiesFetch(private val builder: GraphQLBodyBuilder) {

    suspend fun run(collector: FlowCollector<ShpStoreEcouponActivityResponse>) {
        val response = ShpShoppingApiClient.getInstance()
            .graphQLService
            .getStoreEcouponActivityList(ShpAccountManager.getInstance().fullCookies, builder.build())
        // The whole response is emitted here, and ECouponActivityListMapCollector later pulls out
        // its activities.
        collector.emit(response)
    }
}
