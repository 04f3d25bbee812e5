/*
 * Declares the Retrofit calls of the price comparison service; each returns a Call that the caller
 * executes or enqueues. Product, group and similar product searches take their parameters as a
 * query map, the similar product count takes a title and a price, and click events are posted as a
 * body.
 */
package com.yahoo.mobile.client.android.monocle.network.retrofit2

import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeePopularKeywords
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeProductClickBody
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeSearchResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeSimilarProductCount
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Price comparison search. The base URL ends in ".../api/feebee/"; the query maps come from
 * FeebeeCriteriaBuilder.
 */
interface FeebeeService {
    @GET("groupProducts")
    fun getGroupProducts(@QueryMap params: Map<String, String>): Call<FeebeeSearchResult>

    @GET("popularKeywords")
    fun getPopularKeywords(): Call<FeebeePopularKeywords>

    /**
     * Takes no parameters and returns the same result model as the searches.
     */
    @GET("popularProducts")
    fun getPopularProducts(): Call<FeebeeSearchResult>

    @GET("products")
    fun getProducts(@QueryMap params: Map<String, String>): Call<FeebeeSearchResult>

    @GET("similarProductCount")
    fun getSimilarProductCount(
        @Query("encodedTitle") encodedTitle: String,
        @Query("price") price: Int
    ): Call<FeebeeSimilarProductCount>

    @GET("similarProducts")
    fun getSimilarProducts(@QueryMap params: Map<String, String>): Call<FeebeeSearchResult>

    /**
     * A plain ResponseBody is handed back raw by Retrofit rather than parsed into a model.
     */
    @POST("click")
    fun sendClickEvent(@Body body: FeebeeProductClickBody): Call<ResponseBody>
}
