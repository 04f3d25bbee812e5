/*
 * Declares one argument-free suspend GET; the saved query's namespace, version and id are fixed in
 * its URL.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.libs.ecmix.models.RegionBlockCheckResponse

import retrofit2.http.GET

internal interface GWService {

    @GET("/api/v1/gql/saved_query?namespace=utility&version=v1&id=region-block-check")
    suspend fun getRegionBlockCheck(): RegionBlockCheckResponse
}
