/*
 * Declares suspend calls under api/prism for streams, browsing history, item and seller
 * suggestions and block lists. Most of them default property to auction, so callers usually supply
 * only paging values or ids. The ResponseBody results are left for the caller to parse, and the
 * delete and block-list calls return Response<Unit>, so their outcome is read from the status
 * code.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.ecauction.models.PrismBlockListingBody
import com.yahoo.mobile.client.android.ecauction.models.PrismCategorySuggestion
import com.yahoo.mobile.client.android.ecauction.models.PrismCategorySuggestionBody
import com.yahoo.mobile.client.android.ecauction.models.PrismPropertyProfile
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PrismService {

    /**
     * offset and limit have no default and must always be given; adPositions can take
     * defaultAdPositions. A null optional string leaves that query parameter out of the URL.
     */
    @GET("api/prism/v2/streamWithAds")
    suspend fun getStreamWithAds(
        @Query("ad") adType: String? = null,
        @Query("adPosition") adPositions: String? = null,
        @Query("module") module: String? = null,
        @Query("stream") stream: String? = null,
        @Query("property") property: String = "auction",
        @Query("offset") offset: Int,
        @Query("limit") limit: Int): ResponseBody

    @GET("api/prism/v2/browsingHistory")
    suspend fun getBrowsingHistory(
        @Query("property") property: String = "auction",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20): ResponseBody

    /**
     * Returning Response<Unit> means a non-2xx status comes back as an unsuccessful Response
     * instead of being thrown, so callers must check isSuccessful. This overload sends no item id;
     * the next one puts a single id in the path.
     */
    @DELETE("api/prism/v2/browsingHistory")
    suspend fun deleteBrowsingHistory(
        @Query("property") property: String = "auction"
    ): Response<Unit>

    @DELETE("api/prism/v2/browsingHistory/{itemId}")
    suspend fun deleteBrowsingHistory(@Path("itemId") listingId: String,
        @Query("property") property: String = "auction"
    ): Response<Unit>

    @GET("api/prism/v2/popularItems")
    suspend fun getPopularItems(
        @Query("count") count: Int = 20,
        @Query("adsId") adsId: String = "auction",
        @Query("idaId") idaId: Int = 3,
        @Query("idaPage") idaPage: Int = 3,
        @Query("sellCount") sellCount: Int = 10
    ): ResponseBody

    @GET("api/prism/v2/recommendedItemsByItem/{itemId}")
    suspend fun getRelatedListings(
        @Path("itemId") listingId: String,
        @Query("property") property: String = "auction",
        @Query("model") model: String = "vv",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 30): ResponseBody

    @GET("api/prism/v2/personalInformation")
    suspend fun getPersonalInformation(
        @Query("propertyId") propertyId: String,
        @Query("property") property: String = "auction"
    ): PrismPropertyProfile

    @POST("api/prism/v1/blockList")
    suspend fun postBlockList(@Body requestBody: PrismBlockListingBody): Response<Unit>

    @GET("api/prism/v2/recommendedSellersByUser")
    suspend fun getRecommendedSellers(
        @Query("property") property: String = "auction",
        @Query("limit") limit: Int = 20
    ): PrismRecommendedSellers

    @POST("api/prism/v1/categorySuggestion")
    suspend fun getCategorySuggestion(@Body requestBody: PrismCategorySuggestionBody): PrismCategorySuggestion

    companion object {
        /**
         * Recomputed on every read: 3, 7, 11, … 147, because 3 + 4·36 = 147 and the next step,
         * 151, passes the exclusive bound of 150, giving 37 comma-joined positions.
         */
        val defaultAdPositions: String
            get() = (3 until 150 step 4).toList().joinToString(",")
    }
}
