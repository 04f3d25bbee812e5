/*
 * Describes the shopping backend's HTTP endpoints as a Retrofit interface, from which a Retrofit
 * instance built elsewhere generates an implementation where each call sends one request and
 * returns the parsed response model. Every method is a suspend function, so it must be awaited
 * from a coroutine: on success it returns the deserialized body, and on a non-2xx status or a
 * network failure it throws rather than returning null. Request input goes in a JSON body, usually
 * a Gson JsonObject the caller assembles, plus a raw Cookie header string for user-specific calls.
 * The methods share no state and need no call order.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBody
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAffiliateDiscountInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineAllColors
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanners
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazinePalette
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineSimilarColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineThemeTopic
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategories
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2AdData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildrenData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCouponImages
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImageData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCampaign
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilters
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabs
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsMobileBrandsResponse
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategoryData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagshipList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotions
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMemberInfoData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetail
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMyAccountService
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMyMemberPromotions
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNightTimeSalesResponse
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNsmProducts
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgResponse
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSimilarItemCategories
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSimpleBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpStoreSellerEdmSubscriptionList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSubscribeStoreEdm
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayFlagshipList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargetingResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrandList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAdsData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpItemToItemResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRepurchaseProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVipStatusDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpYdhtResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreApiResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetailResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePurchasingInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreQnaResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreRewardPointOverviewResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreSellerPage
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreShipCodeResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplateResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Paths fall into three groups: sas endpoints for catalog, promotion and personalised modules,
 * common endpoints for member info and sign-in logging, and store endpoints for single-store
 * pages, coupons and the cart. Adding a method only needs a verb annotation, a path and a response
 * type the converter can build.
 */
interface ShpGqlService {

    /**
     * Nothing here checks the JsonObject's fields. The caller must build a body the endpoint
     * accepts, and a wrong or missing key shows up only as a server error or as an exception from
     * this call.
     */
    @POST("/app/sas/v1/appVersion")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAppVersions(@Body body: JsonObject): ShpAppVersions

    @POST("/app/sas/v1/categoryWithChildren")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCategoryWithChildren(@Body body: JsonObject): ShpCategoryWithChildrenData

    @POST("app/sas/v1/creditCardADs")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCreditCardADs(): ShpCreditCardAdsData

    @POST("/app/sas/v1/categoryL2Ad")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCategoryL2Ads(@Body body: JsonObject): ShpCategoryL2AdData

    @POST("/app/sas/v1/promoCover")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPromoCovers(): ShpPromoCovers

    /**
     * Shares the ShpFlagshipList response model with getPersonalBrands, so changing that model's
     * fields changes how both endpoints are parsed.
     */
    @POST("/app/sas/v1/brands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getBrands(@Body body: JsonObject): ShpFlagshipList

    /**
     * This is the interface's only GET. A GET sends no body, so the Content-Type header goes out
     * but describes nothing.
     */
    @GET("app/sas/v1/brandStoreList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAllBrandV2(): ShpBrandList

    @POST("app/sas/v1/aiMagazineSimilarColor")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAIMagazineSimilarColor(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpAiMagazineSimilarColor

    @POST("app/sas/v1/aiMagazineAllColors")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAIMagazineAllColors(): ShpAiMagazineAllColors

    @POST("app/sas/v1/aiMagazineFashionBanner")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAIMagazineFashionBanner(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpAiMagazineFashionBanners

    @POST("app/sas/v1/aiMagazinePalette")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAIMagazinePalette(): ShpAiMagazinePalette

    /**
     * The cookie is the only input. The POST body is empty, so whatever selects the themes must
     * travel in that header.
     */
    @POST("app/sas/v1/aiMagazineThemeTopic")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAIMagazineThemes(@Header("Cookie") cookie: String?): ShpAiMagazineThemeTopic

    @POST("app/sas/v1/vipStatus")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getVIPStatus(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpVipStatusDataModel

    /**
     * This method takes a typed GraphQLBody wrapper around ShpPromotionPackModuleRequest instead
     * of a hand-built JsonObject. The converter turns those classes into the JSON body, so the
     * request's shape is fixed by their fields, and renaming a field changes what is sent.
     */
    @POST("app/sas/v1/promotionsPackModule")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPromotionPackModule(@Body body: GraphQLBody<ShpPromotionPackModuleRequest>): ShpPromotionsPackModule

    @POST("app/sas/v1/egsMobileBrands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getEgsMobileBrands(): ShpEgsMobileBrandsResponse

    @POST("app/sas/v1/shoppingCategoryEgsTree")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getTaxonomyCategory(): ShpEgsTaxonomyCategoryData

    @POST("app/sas/v1/shoppingDsCampaign")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCampaign(): ShpDsCampaign

    /**
     * This is the only v2 path among the sas calls, so ShpDsCategoryTabs must match the v2
     * payload. The tab-filter call below it still uses a v1 path.
     */
    @POST("/app/sas/v2/dsCategoryTab")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getDsCategoryTab(@Body body: JsonObject): ShpDsCategoryTabs

    @POST("/app/sas/v1/dsCategoryTabFilter")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getDsCategoryTabFilters(): ShpDsCategoryTabFilters


    @POST("/app/sas/v1/shoppingCategory")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCategory(@Body body: JsonObject): ShpCategories

    /**
     * The caller chooses the source item in the body. The response comes back as a single
     * ShpItemToItemResponse for the whole request.
     */
    @POST("/app/sas/v1/shoppingItemToItem")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getItemToItems(@Body body: JsonObject): ShpItemToItemResponse

    @POST("/app/sas/v1/miniDetail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getShoppingMiniDetail(@Body body: JsonObject): ShpMiniDetail

    /**
     * Sends both the session cookie and a request body. Passing null for the cookie sends the same
     * body without any session.
     */
    @POST("/app/sas/v1/collectionProducts")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCollectionProducts(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpCollectionProduct

    @POST("/app/sas/v1/promotionList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPromotionList(@Body body: JsonObject): ShpCategoryPromotions

    @POST("/app/sas/v1/categoriesForSimilarItems")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getSimilarItemCategories(): ShpSimilarItemCategories

    @POST("/app/sas/v1/myAccountService")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getMyAccountService(): ShpMyAccountService

    /**
     * This path starts with /web/ rather than /app/ and takes only the cookie, with an empty body.
     * It is the one call here whose result, a cart count, follows the caller's session rather than
     * a body.
     */
    @POST("/web/sas/v1/ajax/sasCartCount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getSasCartCount(@Header("Cookie") cookie: String?): ShpCartCount

    @POST("/app/sas/v1/myMemberPromotion")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getMyMemberPromotions(): ShpMyMemberPromotions

    @POST("/app/sas/v1/fullSitePromotions")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getFullSitePromotion(): ShpFullSitePromotions

    @POST("/app/sas/v1/breakingInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getBreakingInfo(): ShpSimpleBreakingInfo

    @POST("/app/sas/v1/productMsg")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getProductMsg(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpProductMsgResponse

    /**
     * Like the other cookie-plus-body calls, it leaves it to the caller to supply the current
     * session string. A stale cookie still sends a well-formed request.
     */
    @POST("/app/sas/v1/userTargeting")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getUserTargetings(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpUserTargetingResponse

    @POST("/app/sas/v1/promiseWordings")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getProductPromises(): ShpProductPromises

    /**
     * Returns the same ShpFlagshipList as getBrands but adds the caller's cookie, so one model has
     * to fit both the general and the per-user brand lists.
     */
    @POST("/app/sas/v1/personalBrands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPersonalBrands(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpFlagshipList

    @POST("/app/sas/v1/repurchaseProducts")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getRepurchaseProducts(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpRepurchaseProducts

    @POST("/app/sas/v1/bestSellers")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getBestSellers(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpBestSellers

    /**
     * Reuses ShpBestSellers as its response type, so hot-sale categories are parsed with the
     * best-seller model. A change to that model affects both this call and getBestSellers.
     */
    @POST("/app/sas/v1/categoryHotSaleCategories")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCategoryHotSale(
        @Header("Cookie") cookie: String?,
        @Body bod: JsonObject
    ): ShpBestSellers

    /**
     * This path sits under common/v2, while the sign-in log call below uses common/v1. Each
     * version segment is fixed per method, so moving one endpoint to a new version means editing
     * only that annotation.
     */
    @POST("/app/common/v2/memberInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getMemberInfo(@Header("Cookie") cookie: String?): ShpMemberInfoData

    @POST("/app/sas/v1/affiliateDiscount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getAffiliateDiscount(): ShpAffiliateDiscountInfo

    @POST("/app/sas/v1/nsmProducts")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getNSMProducts(@Body body: JsonObject): ShpNsmProducts

    /**
     * The time window or page the caller wants is carried in the body. This interface only
     * forwards the JsonObject and returns ShpNightTimeSalesResponse.
     */
    @POST("/app/sas/v1/nighttimeSales")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getNightTimeSales(@Body body: JsonObject): ShpNightTimeSalesResponse

    @POST("/app/sas/v1/todayBrands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getTodayBrands(): ShpTodayFlagshipList

    @POST("/app/sas/v1/productCreditCardAD")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getProductCreditCardAD(): ShpProductCreditCardAd

    @POST("/app/sas/v1/couponImages")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCouponImages(@Body body: JsonObject): ShpCouponImages

    @POST("/app/sas/v1/todayDeals")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getTodayDeals(@Body body: JsonObject): ShpTodayDeals

    /**
     * Unlike most methods here, this posts a sign-in log entry rather than fetching data. Every
     * invocation sends a new request, so a caller that retries after an exception sends the entry
     * again.
     */
    @POST("/app/common/v1/userSignInLog")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun insertYDHTLog(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpYdhtResult

    /**
     * Store endpoints start here. All of them use absolute /app/store/v1 paths, so they resolve
     * against the base URL's host the same way the absolute sas paths do.
     */
    @POST("/app/store/v1/store")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStore(@Body body: JsonObject): ShpStoreResponse

    @POST("/app/store/v1/storeTemplate")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreTemplate(@Body body: JsonObject): ShpStoreTemplateResponse

    @POST("/app/store/v1/productAddons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreProductAddons(@Body body: JsonObject): ShpStoreAddonList

    @POST("/app/store/v1/storePointActivities")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStorePointActivities(@Body body: JsonObject): ShpStorePointActivityList

    @POST("/app/store/v1/productFreebies")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreProductFreebies(@Body body: JsonObject): ShpStoreFreebieList

    /**
     * getItemPageProduct and getStoreProductDetails post to different store paths and return
     * different models. Callers must choose the method that matches the screen's expected response
     * type.
     */
    @POST("/app/store/v1/itemPageProduct")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getItemPageProduct(@Body body: JsonObject): ShpStoreItemPageProductResponse

    @POST("/app/store/v1/product")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreProductDetails(@Body body: JsonObject): ShpStoreProductDetailResponse

    @POST("/app/store/v1/storeSellerPage")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreSellerPage(@Body body: JsonObject): ShpStoreSellerPage

    @POST("/app/store/v1/storeStoreQnA")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreQna(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpStoreQnaResponse

    @POST("/app/store/v1/storeSellerEdmSubscriptionList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreSellerEdmSubscriptionList(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpStoreSellerEdmSubscriptionList

    @POST("/app/store/v1/subscribeStoreSellerEdm")
    suspend fun subscribeStoreSellerEdm(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpSubscribeStoreEdm

    @POST("/app/store/v1/unsubscribeStoreSellerEdm")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun unsubscribeStoreSellerEdm(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpSubscribeStoreEdm

    @POST("/app/store/v1/myCoupons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreCoupons(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpStoreCouponResponse

    /**
     * The payload type is left as Any in ShpStoreApiResponse. Callers can read the wrapper's own
     * fields but get no typed payload, and the converter picks its default representation for the
     * untyped part.
     */
    @POST("/app/store/v1/receiveEcoupon")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun receiveCoupon(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpStoreApiResponse<Any>

    /**
     * Only the cookie is sent, with an empty body. The overview therefore covers whatever session
     * that header names, and passing null sends no session at all.
     */
    @POST("/app/store/v1/rewardPointOverview")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getRewardPointOverview(@Header("Cookie") cookie: String?): ShpStoreRewardPointOverviewResponse

    @POST("/app/store/v1/storeSellerPromotionCodes")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStorePromotionCodes(@Body body: JsonObject): ShpStorePromotionCodeResponse

    @POST("/app/store/v1/storePromotionList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStorePromotionList(@Body body: JsonObject): ShpStorePromotionResponse

    @POST("/app/store/v1/storeShipCodes")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreShipCodes(@Body body: JsonObject): ShpStoreShipCodeResponse

    /**
     * The e-coupon activity list takes the cookie as well as the body. The same request can yield
     * different results for signed-in and anonymous callers, depending only on that header.
     */
    @POST("/app/store/v1/storeEcouponActivityList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getStoreEcouponActivityList(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpStoreEcouponActivityResponse

    @POST("/app/store/v1/coverImage")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCoverImage(@Body body: JsonObject): ShpCoverImageData

    /**
     * Each invocation sends a new insert request for the cart tied to the cookie. Failures surface
     * as exceptions, so the caller has to catch them to report that nothing was added. Retrying
     * sends another insert.
     */
    @POST("/app/store/v1/insertCartItem")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun insertStoreCartItem(
        @Header("Cookie") cookie: String?,
        @Body body: JsonObject
    ): ShpStoreAddToCartResult

    @POST("/app/store/v1/storePurchasingInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getPurchasingInfo(@Body body: JsonObject): ShpStorePurchasingInfo

    /**
     * Like the other body-only store calls, this sends no cookie. The result can depend only on
     * what the caller puts in the JsonObject.
     */
    @POST("/app/store/v1/coBrandedCardPromotions")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCoBrandedCardPromotions(@Body body: JsonObject): ShpCoBrandedCardPromotionResponse
}
