/*
 * Declares Retrofit endpoints under /api/uther. The leading slash makes Retrofit resolve each path
 * from the host root and drop any path in the base URL. Most v3 paths put the property into the
 * URL through @Path. Methods that return Call must be executed or enqueued. The suspend methods
 * run when awaited, return the body directly and throw Retrofit's HttpException on a non-2xx
 * response.
 */
package com.yahoo.mobile.client.android.monocle.network.retrofit2

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UtherService {
    @GET("/api/uther/v3/{property}/getFeaturedProductsByCategory")
    fun getFeaturedProductsByCategory(
            @Path("property") property: String,
            @Query("categoryId") categoryId: String,
            @Query("categoryLevel") categoryLevel: Int,
            @Query("hits") limit: Int
    ): Call<UtherSearchResult>

    /**
     * A null bucketId is left out of the query, and the nullable return type lets the call yield
     * null.
     */
    @GET("/api/uther/v3/{property}/getBestSellingProductsByType")
    suspend fun getBestSellingProductsByType(
            @Path("property") property: String,
            @Query("currentVersion") currentVersion: String,
            @Query("dataSourceType") dataSourceType: String,
            @Query("dataSourceValue") dataSourceValue: String,
            @Query("spaceId") spaceId: String,
            @Query("bucketId") bucketId: String?
    ): UtherSearchResult?

    @GET("/api/uther/v3/{property}/getBestSellingProducts")
    suspend fun getBestSellingProducts(
            @Path("property") property: String,
            @Query("q") keyword: String?,
            @Query("categoryId") categoryId: String?,
            @Query("hits") @IntRange(from = 20, to = 100) hits: Int?,
            @Query("offset") offset: Int?,
            @Query("spaceId") spaceId: String
    ): UtherSearchResult?

    @GET("/api/uther/v3/shopping/adSearch")
    suspend fun getShoppingAds(
        @Query("q") keyword: String,
        @Query("spaceId") spaceId: String,
        @Query("adType") adType: String
    ): UtherSearchResult?

    @GET("/api/uther/v3/{property}/getFeaturedProductsByTaxonomy")
    fun getFeaturedProductsByTaxonomy(
            @Path("property") property: String,
            @Query("taxonomyId") taxonomyId: String,
            @Query("hits") limit: Int?
    ): Call<UtherSearchResult>

    /**
     * IntRange here and on getBestSellingProducts is only an Android lint hint: Retrofit does not
     * check it at runtime, so out-of-range hits still reach the server.
     */
    @GET("/api/uther/v3/hotsaleForFeebee")
    fun getHotSaleForFeebee(
            @Query("q") keyword: String,
            @Query("spaceId") spaceId: String,
            @Query("hits") @IntRange(from = 0, to = 60) hits: Int?,
            @Query("onlyInStock") onlyInStock: Int?,
            @Query("isTestStoreIncluded") isTestStoreIncluded: Int?
    ): Call<UtherSearchResult>

    /**
     * Both v1 calls use the same path and differ only in the query map. They return the v1
     * UtherSearchResult, not the v3 one used above. Retrofit rejects a null map value when it
     * builds the request, so callers must drop null entries.
     */
    @GET("/api/uther/v1")
    fun getMerchantList(@QueryMap params: Map<String, String?>): Call<com.yahoo.mobile.client.android.monocle.model.uther.UtherSearchResult>

    @GET("/api/uther/v1")
    fun getProductList(@QueryMap params: Map<String, String?>): Call<com.yahoo.mobile.client.android.monocle.model.uther.UtherSearchResult>
}
