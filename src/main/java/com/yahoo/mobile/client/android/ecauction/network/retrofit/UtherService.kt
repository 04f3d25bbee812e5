/*
 * Declares Retrofit calls to the uther v3 store, product, in-store search and ranking endpoints.
 * Most calls take a caller-built map whose entries each become one query parameter. Product,
 * search and ranking results come back as raw ResponseBody for the caller to parse and close.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.ecauction.models.UtherStores
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UtherService {
    @GET("api/uther/v3/auction/stores")
    suspend fun getStores(@QueryMap params: MutableMap<String, String>): UtherStores

    /**
     * The property fills the path segment, so one method serves more than one property.
     */
    @GET("api/uther/v3/{property}/products")
    suspend fun getProductsByIds(@Path("property") property: String, @QueryMap params: MutableMap<String, String>): ResponseBody

    @GET("api/uther/v3/auction/inStoreSearch")
    suspend fun getInStoreProductsByIds(@QueryMap params: MutableMap<String, String>): ResponseBody

    /**
     * bucketId may be null, and Retrofit then leaves it out of the query string.
     */
    @GET("api/uther/v3/auction/getBestSellingRankings")
    suspend fun getBestSellingRankings(@Query("productId") productId: String, @Query("bucketId") bucketId: String?, @Query("spaceId") spaceId: String): ResponseBody

}
