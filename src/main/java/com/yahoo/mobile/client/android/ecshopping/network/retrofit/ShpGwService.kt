/*
 * Declares one Retrofit suspend GET whose fixed URL picks the region-block-check saved GraphQL
 * query by namespace, version and id, and returns a nullable ShpRegionBlockCheckResponse.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRegionBlockCheckResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface ShpGwService {

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/v1/gql/saved_query?namespace=utility&version=v1&id=region-block-check")
    suspend fun getRegionBlockCheck():ShpRegionBlockCheckResponse?
}
