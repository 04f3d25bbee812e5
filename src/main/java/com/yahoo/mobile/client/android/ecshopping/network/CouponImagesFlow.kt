/*
 * Builds a cold flow that posts a GraphQL body for coupon images and emits the response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import kotlinx.coroutines.flow.flow

internal fun couponImagesFlow(builder: GraphQLBodyBuilder) =
    flow {
        val response = ShpShoppingApiClient.instance
            .graphQLService.getCouponImages(builder.build())
        emit(response)
    }
