/*
 * Declares the Retrofit service for the store backend. Each suspend method maps one Kotlin call to
 * one HTTP request, and Retrofit builds the implementation at runtime from the annotations. Most
 * requests carry a caller-built Gson JsonObject as the body. Member-specific calls also send a
 * jwtCookie string verbatim as the Cookie header, and the response body is converted to the
 * declared return type. Nothing here keeps state, so calls are independent and may run in any
 * order from any coroutine. A non-2xx status surfaces as an HttpException and a transport failure
 * as an IOException. Because every declared return type is non-null, a successful response with an
 * empty body also ends in an exception.
 */
package com.yahoo.mobile.client.android.ecstore.network.retrofit

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecstore.models.AddMyReviewResult;
import com.yahoo.mobile.client.android.ecstore.models.AddReactionResult;
import com.yahoo.mobile.client.android.ecstore.models.Addons;
import com.yahoo.mobile.client.android.ecstore.models.BankPromotionsData;
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories;
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItems;
import com.yahoo.mobile.client.android.ecstore.models.CartsData;
import com.yahoo.mobile.client.android.ecstore.models.CategoryData;
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStoresData;
import com.yahoo.mobile.client.android.ecstore.models.ChatShortcutsData;
import com.yahoo.mobile.client.android.ecstore.models.CheckInPointsData;
import com.yahoo.mobile.client.android.ecstore.models.CityDistrictCollectionData;
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData;
import com.yahoo.mobile.client.android.ecstore.models.CouponFeedsData;
import com.yahoo.mobile.client.android.ecstore.models.CouponsData;
import com.yahoo.mobile.client.android.ecstore.models.CoverImageData;
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeedsData;
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntriesData;
import com.yahoo.mobile.client.android.ecstore.models.StorePopularKeywords
import com.yahoo.mobile.client.android.ecstore.models.SystemNotificationData
import com.yahoo.mobile.client.android.ecstore.models.DsCampaignData;
import com.yahoo.mobile.client.android.ecstore.models.DsCategories;
import com.yahoo.mobile.client.android.ecstore.models.ECGroups;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetailsResult;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup;
import com.yahoo.mobile.client.android.ecstore.models.ECStores;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels;
import com.yahoo.mobile.client.android.ecstore.models.Freebies;
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategoriesData;
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchGroupProductsData;
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProductsData;
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult;
import com.yahoo.mobile.client.android.ecstore.models.InterestedCategoriesData;
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProductData;
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategoriesData;
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetailData;
import com.yahoo.mobile.client.android.ecstore.models.MemberInfoData;
import com.yahoo.mobile.client.android.ecstore.models.MyTrophyProfileData;
import com.yahoo.mobile.client.android.ecstore.models.MyVouchers;
import com.yahoo.mobile.client.android.ecstore.models.OrderData;
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncementData;
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupsData;
import com.yahoo.mobile.client.android.ecstore.models.ProductCommentData;
import com.yahoo.mobile.client.android.ecstore.models.ProductCommentsData;
import com.yahoo.mobile.client.android.ecstore.models.ProductQnaData;
import com.yahoo.mobile.client.android.ecstore.models.StoreQnaData;
import com.yahoo.mobile.client.android.ecstore.models.ProductReviewsData;
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo;
import com.yahoo.mobile.client.android.ecstore.models.PromoBrandsData;
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners;
import com.yahoo.mobile.client.android.ecstore.models.PromotionData;
import com.yahoo.mobile.client.android.ecstore.models.PromotionProductsData;
import com.yahoo.mobile.client.android.ecstore.models.PromotionsData;
import com.yahoo.mobile.client.android.ecstore.models.ReckonResultData;
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners;
import com.yahoo.mobile.client.android.ecstore.models.SearchProductResult;
import com.yahoo.mobile.client.android.ecstore.models.SearchProductsData;
import com.yahoo.mobile.client.android.ecstore.models.ShoppingNotesData;
import com.yahoo.mobile.client.android.ecstore.models.SidebarAdsData;
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse;
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResult;
import com.yahoo.mobile.client.android.ecstore.models.StoreCategoryData;
import com.yahoo.mobile.client.android.ecstore.models.StoreCollectionsData;
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivityData;
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponsData;
import com.yahoo.mobile.client.android.ecstore.models.StoreData;
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro;
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodesData;
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplateData;
import com.yahoo.mobile.client.android.ecstore.models.StoreTrophyChallengesData;
import com.yahoo.mobile.client.android.ecstore.models.StoresData;
import com.yahoo.mobile.client.android.ecstore.models.SubCategories;
import com.yahoo.mobile.client.android.ecstore.models.TopicDetailsData;
import com.yahoo.mobile.client.android.ecstore.models.Topics;
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluationData;
import com.yahoo.mobile.client.android.ecstore.models.TrophyProfileData;
import com.yahoo.mobile.client.android.ecstore.models.YDHTResult;
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenanceSchedule;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

interface GraphQLApi {

    /**
     * Takes no arguments, so the POST goes out with an empty body and nothing in the request
     * identifies the member. The result type comes from the ecmix library package, not from the
     * store models.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/announcement")
    suspend fun getMaintenance(): ECSuperMaintenanceSchedule

    /**
     * The JsonObject is passed through untouched. Any fields the endpoint expects must be added by
     * the caller before the call.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsCategories")
    suspend fun getDsCategories(
        @Body jsonObject: JsonObject
    ): DsCategories

    /**
     * No cookie is sent, so paging or filter values can travel only inside the body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsEntries")
    suspend fun getDiscoveryEntries(
        @Body jsonObject: JsonObject
    ): DiscoveryStreamEntriesData

    /**
     * Returns ECStores, while getStoresByIMUUID and getDsChatBackfillStores return StoresData, so
     * these results are not interchangeable.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/stores")
    suspend fun getStores(
        @Body jsonObject: JsonObject
    ): ECStores

    /**
     * Shares the StoresData return type with getDsChatBackfillStores, so code that reads one
     * result can read the other.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storesByIMUUID")
    suspend fun getStoresByIMUUID(
        @Body jsonObject: JsonObject
    ): StoresData

    /**
     * The only call under the common v2 path. It has no body, so the Cookie header alone
     * identifies the member.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/common/v2/memberInfo")
    suspend fun getMemberInfo(
        @Header("Cookie") jwtCookie: String
    ): MemberInfoData

    /**
     * The jwtCookie parameter is non-null, so callers need a cookie string before calling. Compare
     * getBrowsedSubCategories, which accepts null.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/recommendedStoresByStore")
    suspend fun getRecommendedStoresByStore(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): ECRelatedStoreCollection

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsChatBackfillStores")
    suspend fun getDsChatBackfillStores(
    ): StoresData

    /**
     * No cookie is sent; the body alone selects what comes back as CategoryData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/category")
    suspend fun getCategory(
        @Body jsonObject: JsonObject
    ): CategoryData

    /**
     * The only cookie parameter declared nullable. When jwtCookie is null, Retrofit omits the
     * Cookie header entirely, so this call can be made without any cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/browsedSubCategories")
    suspend fun getBrowsedSubCategories(
        @Header("Cookie") jwtCookie: String?,
        @Body jsonObject: JsonObject
    ): BrowsedSubCategories

    /**
     * Returns L1SubCategoriesData, a type distinct from both SubCategories below and
     * BrowsedSubCategories above.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/l1SubCategories")
    suspend fun getL1SubCategories(
        @Body jsonObject: JsonObject
    ): L1SubCategoriesData

    /**
     * No cookie is sent, so nothing but the body distinguishes one caller from another.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/subCategories")
    suspend fun getSubCategories(
        @Body jsonObject: JsonObject
    ): SubCategories

    /**
     * Requires a non-null cookie alongside the body. CategoryTopStoresData is returned by no other
     * method here.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/top5StoresForCategories")
    suspend fun getTopFiveStoresForCategories(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): CategoryTopStoresData

    /**
     * The Kotlin name and the request path differ, so searching callers by path text will not find
     * this method.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storePurchasingInfo")
    suspend fun getShoppingNotes(
        @Body jsonObject: JsonObject
    ): ShoppingNotesData

    /**
     * Store coupon list that requires the cookie. getAppEcouponActivityList uses a different path
     * and returns StoreCouponActivityData instead of StoreCouponsData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeEcouponActivityList")
    suspend fun getStoreEcouponActivityList(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreCouponsData

    /**
     * Needs the cookie. The response is RecommendedPromoteBanners, not the PromoteStoreBanners
     * returned by getDsBanners.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/recommendedL2ByUser")
    suspend fun getRecommendedL2ByUser(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): RecommendedPromoteBanners

    /**
     * Only the body carries request parameters; no cookie is sent.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/store")
    suspend fun getStore(
        @Body jsonObject: JsonObject
    ): StoreData

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's own path. It
     * lands on the same host-root location as the other endpoints only when the base URL has no
     * path beyond the root.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("app/store/v1/storeSellerCategory")
    suspend fun getStoreCategory(
        @Body jsonObject: JsonObject
    ): StoreCategoryData

    /**
     * No cookie is sent. StorePromotionCodesData is separate from the promotion list, detail and
     * product types further down.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeSellerPromotionCodes")
    suspend fun getStorePromotionCodes(
        @Body jsonObject: JsonObject
    ): StorePromotionCodesData

    /**
     * Reads the collection list that insertStoreCollection and deleteStoreCollection modify. All
     * three require the cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeCollectionList")
    suspend fun getStoreCollections(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreCollectionsData

    /**
     * Sends only the cookie and an empty body. Nothing here caches the count, so a new value needs
     * a new call after insertCartItem or batchInsertCartItem.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/cartListCount")
    suspend fun getCartListCount(
        @Header("Cookie") jwtCookie: String
    ): CartsData

    /**
     * The payload type parameter is Any, so the converter gets no concrete type for it. Callers
     * should read the StoreApiResult wrapper's own fields rather than expect a typed payload.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/insertCartItem")
    suspend fun insertCartItem(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResult<Any>

    /**
     * Uses the same untyped wrapper as insertCartItem. The whole batch travels in one JsonObject
     * body, so a single HTTP status covers the entire request.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/batchInsertCartItem")
    suspend fun batchInsertCartItem(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResult<Any>

    /**
     * Returns ECProducts, unlike the search calls further down, which return SearchProductsData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/products")
    suspend fun getProducts(
        @Body jsonObject: JsonObject
    ): ECProducts

    /**
     * Returns the same ECProductDetailsResult as getProductDetails, so one parser handles both,
     * but the two are separate requests to separate paths.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/product")
    suspend fun getProduct(
        @Body jsonObject: JsonObject
    ): ECProductDetailsResult

    /**
     * Body-only request with no cookie; Freebies is returned by no other method.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/productFreebies")
    suspend fun getProductFreebies(
        @Body jsonObject: JsonObject
    ): Freebies

    /**
     * See getProduct: same result type, different path.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/productDetails")
    suspend fun getProductDetails(
        @Body jsonObject: JsonObject
    ): ECProductDetailsResult

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/productAddons")
    suspend fun getProductAddons(
        @Body jsonObject: JsonObject
    ): Addons

    /**
     * The read side of product comments returns the plural ProductCommentsData.
     * insertProductComment returns the singular ProductCommentData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/productComment")
    suspend fun getProductComments(
        @Body jsonObject: JsonObject
    ): ProductCommentsData

    /**
     * The only endpoint under the web mall path rather than an app path. It still takes the cookie
     * and a JSON body like the app calls.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/web/mall/v1/ajax/storeOrder")
    suspend fun getStoreOrder(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): OrderData

    /**
     * Needs the cookie. CartOrderItems is returned only here.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/reviewItemsByOrder")
    suspend fun getReviewItemsByOrder(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): CartOrderItems

    /**
     * Wraps AddMyReviewResult in StoreApiResponse, while addProductReview returns
     * AddMyReviewResult unwrapped, so the two results must be read differently.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/addMyStoreReview")
    suspend fun addStoreReview(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResponse<AddMyReviewResult>

    /**
     * Shares ProductReviewsData with getProductReview, and both require the cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/myReviews")
    suspend fun getMyReviews(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): ProductReviewsData

    /**
     * Needs the cookie plus a body; InterestedCategoriesData is returned only here.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/interestedCategories")
    suspend fun getInterestedCategories(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): InterestedCategoriesData

    /**
     * Returns the bare AddMyReviewResult; see addStoreReview for the wrapped form.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/addProductReview")
    suspend fun addProductReview(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): AddMyReviewResult

    /**
     * Needs the cookie; AddReactionResult is returned only here.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/addReaction")
    suspend fun addReaction(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): AddReactionResult

    /**
     * The only store endpoint on a v2 path. It returns the same type as getMyReviews.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v2/productReview")
    suspend fun getProductReview(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): ProductReviewsData

    /**
     * Shares DiggerFeedsData with getStoreAppMyFeed. The two differ only in path, so the same code
     * can render either result.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeAppFeed")
    suspend fun getStoreAppFeed(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): DiggerFeedsData

    /**
     * Counterpart of getStoreAppFeed, with the same cookie, body and result type.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeAppMyFeed")
    suspend fun getStoreAppMyFeed(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): DiggerFeedsData

    /**
     * The write counterpart of getProductComments; note the singular result type.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/addProductComment")
    suspend fun insertProductComment(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): ProductCommentData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/coverImage")
    suspend fun getCoverImage(
        @Body jsonObject: JsonObject
    ): CoverImageData

    /**
     * The only endpoint under the sas path. It takes the cookie and body in the same way as the
     * store calls.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/sas/v1/checkIn")
    suspend fun getCheckInPoints(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): CheckInPointsData

    /**
     * The Kotlin name and the path differ. Only the body is sent, with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeZipcode")
    suspend fun getCityDistrictCollection(
        @Body jsonObject: JsonObject
    ): CityDistrictCollectionData

    /**
     * The header and body are declared on one line but bind exactly like the multi-line
     * declarations.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/productCollectionGroup")
    suspend fun getProductCollectionGroups(
        @Header("Cookie") jwtCookie: String, @Body jsonObject: JsonObject
    ): ProductCollectionGroupsData

    /**
     * Returns StoreApiResult<InsertCollectionResult>, the same typed wrapper as
     * insertStoreCollection. The delete calls return StoreApiResult<Any> instead.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/insertProductCollection")
    suspend fun insertProductCollection(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResult<InsertCollectionResult>

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/onboardingStoreIntro")
    suspend fun getOnboardingStoreIntro(
        @Body jsonObject: JsonObject
    ): StoreIntro

    /**
     * Same typed wrapper as insertProductCollection.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/insertStoreCollection")
    suspend fun insertStoreCollection(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResult<InsertCollectionResult>

    /**
     * Returns the untyped wrapper, so only the wrapper's own fields carry meaning to callers.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/deleteProductCollection")
    suspend fun deleteProductCollection(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResult<Any>

    /**
     * Mirrors deleteProductCollection for store collections.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/deleteStoreCollection")
    suspend fun deleteStoreCollection(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResult<Any>

    @Headers("Content-Type:application/json;charset=UTF-8")
    @PUT("/app/store/v1/addStoreStoreQuestion")
    suspend fun insertStoreQuestion(
        @Header("Cookie") jwtCookie: String,
        @Query("storeId") storeId: String,
        @Query("title") title: String,
        @Query("content") content: String,
        @Query("storeCrumb") storeCrumb: String
    ): StoreApiResult<Any>

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeReckonPromotion")
    suspend fun getReckonByPromotions(
        @Body jsonObject: JsonObject
    ): ReckonResultData

    /**
     * A single-line declaration; body only, no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/itemPageProduct")
    suspend fun getItemPageProduct(@Body jsonObject: JsonObject): ItemPageProductData

    /**
     * Sends only the cookie and an empty body, like getCartListCount.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/itemPageBankPromotions")
    suspend fun getBankPromotions(@Header("Cookie") jwtCookie: String): BankPromotionsData

    /**
     * Returns CouponFeedsData, distinct from the CouponsData returned by getCoupons.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/recommendedEcouponFeed")
    suspend fun getRecommendedEcouponFeed(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): CouponFeedsData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/sidebarAds")
    suspend fun getSidebarAds(@Body jsonObject: JsonObject): SidebarAdsData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTemplate")
    suspend fun getStoreTemplate(@Body jsonObject: JsonObject): StoreTemplateData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeDsCampaign")
    suspend fun getDsCampaign(@Body jsonObject: JsonObject): DsCampaignData

    /**
     * This call, searchProductsByProductIds and searchProductsStream all return
     * SearchProductsData, so the same parsing serves all three.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/sellerSearchProducts")
    suspend fun searchProducts(@Body jsonObject: JsonObject): SearchProductsData

    /**
     * Same result type as searchProducts.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/searchProductsByProductIds")
    suspend fun searchProductsByProductIds(@Body jsonObject: JsonObject): SearchProductsData

    /**
     * Same result type as searchProducts.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/sellerSearchProductsStream")
    suspend fun searchProductsStream(@Body jsonObject: JsonObject): SearchProductsData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsBrands")
    suspend fun getBrandsPromo(@Body jsonObject: JsonObject): PromoBrandsData

    /**
     * Returns PromoteStoreBanners, not the RecommendedPromoteBanners returned by
     * getRecommendedL2ByUser.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsBanners")
    suspend fun getDsBanners(@Body jsonObject: JsonObject): PromoteStoreBanners

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsPolicyAnnouncement")
    suspend fun getDsPolicyAnnouncement(@Body jsonObject: JsonObject): PolicyAnnouncementData

    /**
     * Returns the nested type ECGroups.ECGroupsData, not ECGroups itself.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/groupProducts")
    suspend fun getGroupProducts(
        @Body jsonObject: JsonObject
    ): ECGroups.ECGroupsData

    /**
     * No parameters, so the POST carries an empty body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/imageSearchCategories")
    suspend fun getImageSearchCategories(): ImageSearchCategoriesData

    /**
     * Body-only; the result type differs from that of getImageSearchProducts.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/imageSearchGroupProducts")
    suspend fun getImageSearchGroupProducts(
        @Body jsonObject: JsonObject
    ): ImageSearchGroupProductsData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/imageSearchProducts")
    suspend fun getImageSearchProducts(
        @Body jsonObject: JsonObject
    ): ImageSearchProductsData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/coBrandedCardPromotions")
    suspend fun getCoBrandedCardPromotions(
        @Body jsonObject: JsonObject
    ): CoBrandedCardPromotionsData

    /**
     * Returns the nested type ECSnapup.SnapupData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/dsSnapup")
    suspend fun getDiscoverySnapup(
        @Body jsonObject: JsonObject
    ): ECSnapup.SnapupData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/popularKeywords")
    suspend fun getPopularKeywords(@Body jsonObject: JsonObject): StorePopularKeywords

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/systemNotification")
    suspend fun getSystemNotification(@Body jsonObject: JsonObject): SystemNotificationData

    /**
     * List call of the promotion trio. The detail and product calls return PromotionData and
     * PromotionProductsData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storePromotionList")
    suspend fun getStorePromotionList(@Body jsonObject: JsonObject): PromotionsData

    /**
     * Single-promotion counterpart of getStorePromotionList.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storePromotionDetail")
    suspend fun getStorePromotionDetail(@Body jsonObject: JsonObject): PromotionData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storePromotionProducts")
    suspend fun getPromotionProducts(@Body jsonObject: JsonObject): PromotionProductsData

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/marketingActivityDetail")
    suspend fun getMarketingActivityDetail(@Body jsonObject: JsonObject): MarketingActivityDetailData

    /**
     * Topic trio: the list returns Topics and the page returns TopicDetailsData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTopicList")
    suspend fun getStoreTopicList(@Body jsonObject: JsonObject): Topics

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTopicPage")
    suspend fun getStoreTopicPage(@Body jsonObject: JsonObject): TopicDetailsData

    /**
     * Returns SearchProductResult, not the SearchProductsData of the search calls.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTopicProducts")
    suspend fun getStoreTopicProducts(@Body jsonObject: JsonObject): SearchProductResult

    /**
     * See getStoreEcouponActivityList for the related store-level call.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/appEcouponActivityList")
    suspend fun getAppEcouponActivityList(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreCouponActivityData

    /**
     * Under the common v1 path. The Kotlin name and the path differ, and YDHTResult is returned
     * only here.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/common/v1/userSignInLog")
    suspend fun insertYDHTLog(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): YDHTResult

    /**
     * Body-only request with no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storePointActivities")
    suspend fun getStorePointActivities(@Body jsonObject: JsonObject): ECPointActivities

    /**
     * Store-level Q&A; getProductQna below uses a different path and result type.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeStoreQnA")
    suspend fun getStoreQna(
        @Header("Cookie") jwtCookie: String, @Body jsonObject: JsonObject
    ): StoreQnaData

    /**
     * Requires the cookie, like getStoreQna.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeProductQnAs")
    suspend fun getProductQna(
        @Header("Cookie") jwtCookie: String, @Body jsonObject: JsonObject
    ): ProductQnaData

    /**
     * Needs the cookie and returns MyTrophyProfileData. getTrophyProfile sends no cookie and
     * returns TrophyProfileData.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/myTrophyProfile")
    suspend fun getMyTrophyProflie(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): MyTrophyProfileData

    /**
     * Returns the same StoreTrophyChallengesData as getTrophyChallenges. This call sends the
     * cookie; that one does not.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/myTrophyChallenges")
    suspend fun getMyTrophyChallenges(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreTrophyChallengesData

    /**
     * Needs the cookie and a body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/myVouchers")
    suspend fun getMyVouchers(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): MyVouchers

    /**
     * Returns CouponsData; see getRecommendedEcouponFeed for the feed type.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/myCoupons")
    suspend fun getCoupons(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): CouponsData

    /**
     * The no-cookie counterpart of getMyTrophyChallenges.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTrophyChallenges")
    suspend fun getTrophyChallenges(
        @Body jsonObject: JsonObject
    ): StoreTrophyChallengesData

    /**
     * The no-cookie counterpart of getMyTrophyProflie, with a different result type.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTrophyProfile")
    suspend fun getTrophyProfile(
        @Body jsonObject: JsonObject
    ): TrophyProfileData

    /**
     * Needs the cookie and a body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTrophyEvaluation")
    suspend fun getTrophyEvaluation(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): TrophyEvaluationData

    /**
     * No parameters, so the POST carries an empty body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeTrophyLevels")
    suspend fun getTrophyLevels(): ECTrophyLevels

    /**
     * Sends only the cookie and an empty body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/profileInfo")
    suspend fun getProfileInfo(@Header("Cookie") jwtCookie: String): ProfileInfo

    /**
     * Uses the StoreApiResponse wrapper, like addStoreReview, but with an untyped Any payload.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/receiveEcoupon")
    suspend fun receiveCoupon(
        @Header("Cookie") jwtCookie: String,
        @Body jsonObject: JsonObject
    ): StoreApiResponse<Any>

    /**
     * No parameters, so the POST carries an empty body and no cookie.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/app/store/v1/storeChatShortcuts")
    suspend fun getChatShortcuts(): ChatShortcutsData
}
