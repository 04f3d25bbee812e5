package com.yahoo.mobile.client.android.ecstore.network.retrofit

import com.yahoo.mobile.client.android.libs.ecmix.models.RegionBlockCheckResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The store's calls to the gateway: the saved region-block-check query, asked for one
 * marketplace.
 */
interface GwApi {

    /**
     * The leading slash resolves from the host root, ignoring any base URL path.
     */
    @GET("/api/v1/gql/saved_query?namespace=utility&version=v1&id=region-block-check")
    suspend fun getRegionBlockCheck(@Query("marketplace") marketplace: String): RegionBlockCheckResponse
}
