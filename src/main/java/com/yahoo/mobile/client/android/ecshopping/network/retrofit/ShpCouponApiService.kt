/*
 * Retrofit description of coupon endpoints: listing the user's coupons, acquiring a campaign
 * coupon and listing coupons for a product bundle. Each call is a suspend function, and Retrofit
 * converts the response body into the returned model. Login cookies travel in a Cookie header. The
 * StringDef annotations restrict string arguments to the companion's constants only at lint time,
 * because their retention is SOURCE.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ShpCouponApiService {
    @GET("/api/accountService/v1/coupons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getMyCoupons(
        @Header("Cookie") cookie: String,
        @Query("status") status: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("expandFields") expandFields: String?,
        @Query("provider") provider: String?,
    ): ShpCouponList

    /**
     * campaignId and viewCode go in the query string even though this is a POST, and no request
     * body is sent.
     */
    @POST("/api/accountService/v1/coupons")
    suspend fun acquireCoupon(
        @Header("Cookie") cookie: String?,
        @Query("campaignId") campaignId: String?,
        @Query("viewCode") viewCode: String?,
    ): ShpAcquireCouponStatus

    /**
     * The productId argument is sent under the query name productBundleId.
     */
    @GET("/api/productService/v2/productBundles/coupons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCouponsByProduct(
        @Header("Cookie") cookie: String?,
        @Query("productBundleId") productId: String,
        @Query("sort") sortCondition: String?,
        @Query("filterProfile") filterProfile: String,
        @Query("deviceTags") deviceTags: String,
    ): ShpProductCouponList

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(COUPON_TYPE_ACQUIRABLE, COUPON_TYPE_RESTRICTED, COUPON_TYPE_REWARD_ACQUIRABLE)
    annotation class CouponType

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(COUPON_EXPAND_FIELD_ACQUIRE_STATUS)
    annotation class CouponExpandField

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(COUPON_STATUS_REDEEMABLE)
    annotation class CouponStatus

    companion object {
        /**
         * Holds two comma-separated sort keys, each with a leading sign, passed as-is as the sort
         * query value.
         */
        const val SORT_BY_REDEEM_END_TIMESTAMP = "-viewOrder,+redeemEndTs"
        const val COUPON_EXPAND_FIELD_ACQUIRE_STATUS = "acquireStatus"
        const val COUPON_STATUS_REDEEMABLE = "REDEEMABLE"
        /**
         * COUPON_STATUS_ACQUIRABLE and COUPON_TYPE_ACQUIRABLE hold the same string, so a received
         * value cannot tell which constant produced it.
         */
        const val COUPON_STATUS_ACQUIRABLE = "ACQUIRABLE"
        const val COUPON_TYPE_ACQUIRABLE = "ACQUIRABLE"
        const val COUPON_TYPE_HIDDEN_ACQUIRABLE = "HIDDEN_ACQUIRABLE"
        const val COUPON_TYPE_RESTRICTED = "RESTRICTED"
        const val COUPON_TYPE_REWARD_ACQUIRABLE = "REWARD_ACQUIRABLE"
    }
}
