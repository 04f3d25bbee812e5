/*
 * Declares Retrofit endpoints for search, category, promotion, store, coupon and assist data. The
 * paths are relative, so they resolve against the base URL of whichever Retrofit instance creates
 * this interface. Each method returns a Call that does nothing until it is executed or enqueued,
 * and it can run only once. Four methods send a cookie header. POST methods have their body
 * serialized by Retrofit's converter, and GET methods pass their other arguments as query
 * parameters.
 */
package com.yahoo.mobile.client.android.monocle.network.retrofit2

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionTheme
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistResult
import com.yahoo.mobile.client.android.monocle.model.assist.AssistWithCategoryResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlAuctionPromotionResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCategoryData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCrumb
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponStatusResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlProductListingRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlProductListingResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPromotionRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPromotionResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlSellerRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlSellerResultData
import com.yahoo.mobile.client.android.monocle.network.converter.JsonResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface GraphQLService {
    /**
     * When the cookie is null, Retrofit leaves the header out, so this request can go without a
     * session. The coupon and crumb calls below require a non-null cookie.
     */
    @POST("web/search/v1/productListing")
    fun getProductListing(
        @Header("cookie") cookie: String?,
        @Body body: GqlRequestBody<GqlProductListingRequestBody>
    ): Call<GqlProductListingResultData>

    /**
     * Unlike the other POST methods, the body is a raw Gson JsonObject rather than a typed
     * GqlRequestBody, so the caller builds its shape.
     */
    @POST("web/search/v1/category")
    fun getCategory(@Body body: JsonObject): Call<GqlCategoryData>

    @POST("web/search/v1/getPromotionSearchWithProducts")
    fun getPromotionSearchWithProducts(
            @Body body: GqlRequestBody<GqlPromotionRequestBody>
    ): Call<GqlPromotionResultData>

    @GET("web/search/v1/auctionPromotionFiterAndTag")
    fun getAuctionPromotions(
        @Query("property") property: String
    ): Call<GqlAuctionPromotionResultData>

    @POST("web/search/v1/getStoresByKeyword")
    fun getStoresByKeyword(
        @Body body: GqlRequestBody<GqlSellerRequestBody>
    ): Call<GqlSellerResultData>

    /**
     * The ids go in a single query value, so the caller must combine several ids into one string
     * before calling.
     */
    @GET("web/search/v1/getStoresByIds")
    fun getStoresByIds(
        @Query("ids") ids: String,
        @Query("property") property: String,
        @Query("spaceId") spaceId: String
    ): Call<GqlSellerResultData>

    /**
     * As with getStoresByIds, the id list is one query string, and here the cookie is required.
     */
    @GET("web/search/v1/dynamicCouponStatus")
    fun getDynamicCouponStatus(
            @Header("cookie") cookie: String,
            @Query("idList") idList: String
    ): Call<GqlDynamicCouponStatusResultData>

    @POST("web/search/v1/dynamicCoupon")
    fun acquireDynamicCoupon(
            @Header("cookie") cookie: String,
            @Body body: GqlRequestBody<GqlDynamicCouponRequestBody>
    ): Call<GqlDynamicCouponResultData>

    /**
     * This is the only method here marked JsonResponse, and its path is under api/ rather than
     * web/search.
     */
    @JsonResponse
    @GET("api/comparisonCrumb")
    fun getComparisonCrumb(@Header("cookie") cookie: String): Call<GqlCrumb>

    /**
     * The response decodes to a map keyed by string, where each value is a list of themes.
     */
    @GET("web/search/v1/smartCollectionThemes")
    fun getSmartCollectionThemes(): Call<Map<String, List<MNCSmartCollectionTheme>>>

    @GET("web/search/v1/ajax/smartSearchAssist")
    fun getSmartSearchAssist(
        @Query("property") property: String,
        @Query("keywords") keywords: String,
        @Query("cid") cid: String?,
        @Query("level") level: String?
    ) : Call<MNCSmartSearchAssistResult>

    /**
     * Retrofit leaves null arguments out of the URL. It repeats the list parameter once per
     * element, so [1, 2] gives recommendCategoryLevels=1&recommendCategoryLevels=2.
     */
    @GET("web/search/v2/searchAssistWithCategory")
    fun getSearchAssistWithCategory(
        @Query("q") query: String,
        @Query("property") property: String,
        @Query("hits") hits: Int?,
        @Query("categoryId") categoryId: String?,
        @Query("recommendCategoryLevels") recommendCategoryLevels: List<Int>?,
        @Query("recommendCategoryHits") recommendCategoryHits: Int?,
        @Query("spaceId") spaceId: String?
    ) : Call<AssistWithCategoryResult>
}
