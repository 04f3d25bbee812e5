/*
 * Declares the suspend call for trending hot keywords; a call with no arguments sends
 * vertical=auction, fetchBy=hourly and level=detail as query parameters.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeywords

import retrofit2.http.GET
import retrofit2.http.Query

interface EcSearchService {

    @GET("api/egs/v2/hotkw")
    suspend fun getTrendingHotKeywords(
        @Query("vertical") vertical: String = "auction",
        @Query("fetchBy") fetchBy: String = "hourly",
        @Query("level") level: String = "detail",
    ): ECTrendingHotKeywords
}
