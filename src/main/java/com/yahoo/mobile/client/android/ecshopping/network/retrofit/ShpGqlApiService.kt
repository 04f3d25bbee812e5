/*
 * Retrofit POST calls to store and product-bundle endpoints. Most of them send a caller-built Gson
 * JsonObject body and return the parsed data wrapped in GraphQLDataModel. getStoreCrumb sends only
 * the Cookie header and has no body. The companion's FIELD_ constants name extra product fields.
 * ProductExtraField limits annotated strings to the taxonomies and product-tags names at lint
 * time.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import androidx.annotation.StringDef
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpStoreCrumb
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemCouponResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpAddStoreQuestionResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ShpGqlApiService {
    @POST("/api/storeCrumb")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreCrumb(@Header("Cookie") cookie: String?): ShpStoreCrumb

    @POST("/app/store/v1/addStoreStoreQuestion")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun insertStoreQuestion(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject,
    ): GraphQLDataModel<ShpAddStoreQuestionResponse>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path. The
     * other paths here start with a slash and replace that path instead.
     */
    @POST("app/sas/v1/productBundle")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getProductBundle(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject,
    ): GraphQLDataModel<ShpProductData>

    @POST("/app/sas/v1/redeemUsageRightCampaign")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun redeemUsageRightCampaign(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject,
    ): GraphQLDataModel<ShpRedeemCouponResponse>

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        FIELD_TAXONOMIES,
        FIELD_PRODUCT_TAGS,
    )
    annotation class ProductExtraField

    companion object {
        const val FIELD_PRODUCT_TAGS = "productTags"
        const val FIELD_TAXONOMIES = "taxonomies"
        /**
         * FIELD_PRICE_TAG, FIELD_AR_INFO and FIELD_MARKETING_CONTENTS are not listed in
         * ProductExtraField, so lint flags them wherever that annotation is required.
         */
        const val FIELD_PRICE_TAG = "priceTag"

        @Deprecated("")
        const val FIELD_CREDIT_CARD_ADS = "creditCardADs"
        const val FIELD_AR_INFO = "arInfo"
        const val FIELD_MARKETING_CONTENTS = "marketingContents"
    }
}
