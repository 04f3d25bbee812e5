/*
 * Declares Retrofit suspend calls to a shopping service for an access token, promotion detail,
 * products and categories, category promotions, campaign events, redeem-point campaigns, coupons,
 * a promotion trial and a status page. Product ids go out as one string query, so callers pass all
 * ids in a single string. getPromotionDetail and getPromotionProductsV2 send promotionType plus
 * every entry of otherQueries, each entry becoming its own query parameter. getPromotionTrial is
 * the only POST and serializes a ShpPromotionTrialRequest as its body, and getToken is the only
 * call that takes a cookie.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import androidx.annotation.IntRange
import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionCategories
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionTrialRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionTrialResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaignsResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpToken
import kotlin.annotation.AnnotationRetention
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * getPromotionDetail and getPromotionProductsV2 send no JSON Content-Type header, unlike the rest.
 * getPromotionCategories sends its two Booleans as list and list_expired_cat with the text true or
 * false. In getCouponsV2 every argument is nullable and Retrofit drops the null ones, so status
 * "x" with limit 10 and all else null sends only status=x&limit=10.
 */
interface ShpShoppingMapiService {

    /**
     * Allowed promotionType values, checked only by lint through PromotionType.
     */
    companion object {
        const val PROMOTION_TYPE_CP = "CP"
        const val PROMOTION_TYPE_PP = "PP"
    }

    /**
     * Source retention keeps this for lint only. It marks getPromotionProductsV2's promotionType
     * but not getPromotionDetail's, so lint checks only the first, and Retrofit sends whatever
     * string it is given in both.
     */
    @StringDef(PROMOTION_TYPE_CP, PROMOTION_TYPE_PP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class PromotionType

    /**
     * Get token for user to access Mapi
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/v1/auth/service/token")
    suspend fun getToken(@Header("Cookie") cookie: String?): ShpToken?

    /**
     * Get promotions detail
     */
    @GET("/api/promotionService/v1/promotions/{promotionId}")
    suspend fun getPromotionDetail(
        @Path("promotionId") promotionId: String,
        @Query("promotionType") promotionType: String,
        @QueryMap otherQueries: Map<String, String>
    ): ShpPromotionDetail?

    /**
     * Get promotions products
     */
    @GET("/api/promotionService/v2/promotions/{promotionId}/products")
    suspend fun getPromotionProductsV2(
        @Path("promotionId") promotionId: String,
        @Query("promotionType") @PromotionType promotionType: String,
        @QueryMap otherQueries: Map<String, String>?
    ): ShpPromotionProducts?

    /**
     * Get campaign events
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/campaignEventService/v1/productCampaignEvents")
    suspend fun getCampaignEvents(@Query("productIds") productIds: String): ShpCampaignEventsResult?

    /**
     * Get campaigns that are available for the specific product ids
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("api/campaignService/v1/redeemPointCampaigns")
    suspend fun getRedeemPointCampaigns(@Query("productIds") productIds: String): ShpRedeemPointCampaignsResult?

    /**
     * Check trial campaign
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/promotionService/v1/promotions/trial")
    suspend fun getPromotionTrial(@Body body: ShpPromotionTrialRequest): ShpPromotionTrialResponse?

    @GET("/api/promotionService/v2/coupons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCouponsV2(
        @Query("ids") ids: String?,
        @Query("userTags") userTags: String?,
        @Query("deviceTags") deviceTags: String?,
        @Query("status") status: String?,
        @Query("offset") @IntRange(from = 0) offset: Int?,
        @Query("limit") limit: Int?,
        @Query("sort") sort: String?,
        @Query("group") group: String?,
        @Query("viewCode") viewCode: String?,
        @Query("type") type: String?
    ): ShpCouponList?

    /**
     * Get events/promotions by specific cat_id(mapiCatId)
     */
    @GET("/v1/catalog/promotions")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPromotionsByCategory(
        @Query("cat_id") categoryId: Int,
        @Query("cat_lv") categoryLevel: Int
    ): ShpCategoryPromotions?

    /**
     * Get service status
     */
    @GET("/status.html")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getServiceStatus(): String?

    /**
     * Get promotion info and categoryIds
     */
    @GET("/v1/promotion/{id}/category")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPromotionCategories(
        @Path("id") id: String?,
        @Query("list") showAllCategories: Boolean,
        @Query("list_expired_cat") showCategoriesOfExpiredPromotion: Boolean
    ): ShpPromotionCategories?
}
