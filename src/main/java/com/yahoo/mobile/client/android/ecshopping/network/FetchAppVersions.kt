/*
 * Builds the GraphQL body, sends it through the shared client's GraphQL service, and emits the
 * app-versions response once.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpAppVersions>.fetchAppVersions(
    appVersionBody: GraphQLBodyBuilder
) {

    val gqlService = ShpShoppingApiClient.getInstance().graphQLService

    emit(gqlService.getAppVersions(appVersionBody.build()))
}
