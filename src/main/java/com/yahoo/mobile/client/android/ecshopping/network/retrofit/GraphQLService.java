/*
 * Declares the backend calls of the shopping app as a Retrofit interface, where each abstract
 * method describes one HTTP request and Retrofit builds the implementation at runtime. Every
 * method is a POST, and all but subscribeStoreSellerEdm fix a JSON Content-Type. Request data goes
 * as a Gson JsonObject or a typed body, and some calls also take a Cookie header value as an
 * argument. Most methods return an RxJava Single, which sends its request only when subscribed and
 * sends it again on each new subscription. Three methods take a trailing Continuation instead and
 * are called as Kotlin suspend functions. The converter configured on the Retrofit instance
 * decodes each response into the model named in the return type.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBody;
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineAllColors;
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanners;
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazinePalette;
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineSimilarColor;
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineThemeTopic;
import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscountInfo;
import com.yahoo.mobile.client.android.ecshopping.models.sas.BestSellers;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CartCount;
import com.yahoo.mobile.client.android.ecshopping.models.sas.Categories;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2AdData;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildrenData;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPointsData;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionProduct;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CouponImages;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CoverImageData;
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCampaign;
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTabFilters;
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTabs;
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategoryData;
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStores;
import com.yahoo.mobile.client.android.ecshopping.models.sas.FullSitePromotions;
import com.yahoo.mobile.client.android.ecshopping.models.sas.MemberInfoData;
import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetail;
import com.yahoo.mobile.client.android.ecshopping.models.sas.MyAccountService;
import com.yahoo.mobile.client.android.ecshopping.models.sas.MyMemberPromotions;
import com.yahoo.mobile.client.android.ecshopping.models.sas.NSMProducts;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductCreditCardAD;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgResponse;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises;
import com.yahoo.mobile.client.android.ecshopping.models.sas.PromoCovers;
import com.yahoo.mobile.client.android.ecshopping.models.sas.SimilarItemCategories;
import com.yahoo.mobile.client.android.ecshopping.models.sas.SimpleBreakingInfo;
import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreSellerEdmSubscriptionList;
import com.yahoo.mobile.client.android.ecshopping.models.sas.SubscribeStoreEdm;
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals;
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStores;
import com.yahoo.mobile.client.android.ecshopping.models.sas.TopicChannels;
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargetings;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AppVersions;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardAdsData;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECRepurchaseProducts;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionPackModuleRequest;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionsPackModule;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VipPromotionData;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VipStatusDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.YDHTResult;
import com.yahoo.mobile.client.android.ecshopping.models.store.AddStoreCartResult;
import com.yahoo.mobile.client.android.ecshopping.models.store.Addons;
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionsData;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivities;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetailsResult;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPurchasingInfo;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreData;
import com.yahoo.mobile.client.android.ecshopping.models.store.Freebies;
import com.yahoo.mobile.client.android.ecshopping.models.store.ItemPageProductData;
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrandsData;
import com.yahoo.mobile.client.android.ecshopping.models.store.RewardPointOverviews;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreApiResponse;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreApiResult;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCouponsData;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivitiesData;
import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodesData;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreQnaData;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreSeller;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreShipCodes;
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplateData;

import io.reactivex.Single;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Holds no state and no logic of its own. Each annotation maps directly to the request on the
 * wire, and the return type decides the call adapter: Single goes through the RxJava adapter, and
 * a final Continuation goes through the coroutine path.
 */
public interface GraphQLService {
    /**
     * With no parameters, Retrofit sends this POST with an empty body and no cookie. The path has
     * no leading slash, so it resolves against the base URL's path instead of replacing it, unlike
     * the slash-prefixed paths below; the two forms reach the same place only when the base URL
     * has no path beyond the host.
     */
    @POST("app/sas/v1/aiMagazineAllColors")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AIMagazineAllColors> getAIMagazineAllColors();

    /**
     * The cookie string is sent verbatim as the Cookie header, and a null value makes Retrofit
     * omit that header. The JsonObject becomes the whole request body, so callers must build the
     * exact field layout the server reads.
     */
    @POST("app/sas/v1/aiMagazineFashionBanner")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AIMagazineFashionBanners> getAIMagazineFashionBanner(
            @Header("Cookie") String mCookie,
            @Body JsonObject requestBody);

    /**
     * Parameterless like the all-colors call, so the POST carries an empty body and the same
     * relative-path resolution applies.
     */
    @POST("app/sas/v1/aiMagazinePalette")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AIMagazinePalette> getAIMagazinePalette();

    /**
     * Takes a cookie and a JSON body, in the same shape as the fashion-banner call; only the path
     * and the decoded model differ.
     */
    @POST("app/sas/v1/aiMagazineSimilarColor")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AIMagazineSimilarColor> getAIMagazineSimilarColor(
            @Header("Cookie") String mCookie,
            @Body JsonObject requestBody
    );

    /**
     * Sends only the Cookie header and no body fields, so any personalization can come only from
     * that cookie.
     */
    @POST("app/sas/v1/aiMagazineThemeTopic")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AIMagazineThemeTopic> getAIMagazineThemes(
            @Header("Cookie") String mCookie
    );

    /**
     * Returns Object and takes a final Continuation, which is the signature of a Kotlin suspend
     * function. Retrofit then makes the call as a coroutine and resumes it with the decoded
     * AffiliateDiscountInfo, or with an exception on failure; no Single is involved.
     */
    @POST("/app/sas/v1/affiliateDiscount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Object getAffiliateDiscount(Continuation<? super AffiliateDiscountInfo> continuation);

    /**
     * Sends only a JSON body, with no Cookie parameter, so the request carries no per-user header
     * from this method.
     */
    @POST("/app/sas/v1/appVersion")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AppVersions> getAppVersions(@Body JsonObject mRequestBodyJson);

    /**
     * Decodes into BestSellers, the same model the category hot-sale call uses. A change to that
     * model's fields affects both endpoints.
     */
    @POST("/app/sas/v1/bestSellers")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<BestSellers> getBestSellers(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Shares the FlagshipStores model with getPersonalBrands. This variant sends no cookie, while
     * the personal variant adds one.
     */
    @POST("/app/sas/v1/brands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<FlagshipStores> getBrands(@Body JsonObject mRequestBodyJson);

    /**
     * Goes to the store service path instead of the sas path, and decodes into PromoBrandsData
     * rather than FlagshipStores.
     */
    @POST("/app/store/v1/dsBrands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<PromoBrandsData> getBrandsPromo(@Body JsonObject mRequestBodyJson);

    @POST("/app/sas/v1/breakingInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<SimpleBreakingInfo> getBreakingInfo();

    /**
     * Path without a leading slash, so it resolves relative to the base URL's path; parameterless,
     * so the body is empty.
     */
    @POST("app/sas/v1/shoppingDsCampaign")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<DsCampaign> getCampaign();

    @POST("/app/sas/v1/shoppingCategory")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<Categories> getCategory(@Body JsonObject mRequestBodyJson);

    /**
     * Reuses the BestSellers response model with a cookie and a JSON body, so its payload must
     * parse with the same fields as getBestSellers.
     */
    @POST("/app/sas/v1/categoryHotSaleCategories")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<BestSellers> getCategoryHotSale(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    @POST("/app/sas/v1/categoryL2Ad")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CategoryL2AdData> getCategoryL2Ads(@Body JsonObject mRequestBodyJson);

    @POST("/app/sas/v1/categoryWithChildren")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CategoryWithChildrenData> getCategoryWithChildren(@Body JsonObject mRequestBodyJson);

    /**
     * Needs both the Cookie header and a JSON body; without the header the request goes out with
     * no Cookie at all, since a null value drops it.
     */
    @POST("/app/sas/v1/checkIn")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CheckInPointsData> getCheckInPoints(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    @POST("/app/store/v1/coBrandedCardPromotions")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CoBrandedCardPromotionsData> getCoBrandedCardPromotions(@Body JsonObject mRequestBodyJson);

    /**
     * Follows the cookie-plus-body pattern; the JsonObject is passed through unchanged, so
     * pagination or filter fields live entirely in the caller's object.
     */
    @POST("/app/sas/v1/collectionProducts")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CollectionProduct> getCollectionProducts(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    @POST("/app/sas/v1/couponImages")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CouponImages> getCouponImages(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/coverImage")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CoverImageData> getCoverImage(@Body JsonObject mRequestBodyJson);

    /**
     * Relative path with no leading slash and no parameters, so it posts an empty body.
     */
    @POST("app/sas/v1/creditCardADs")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CreditCardAdsData> getCreditCardADs();

    /**
     * The only sas call on a v2 path. The parameter name differs from the others, but the body is
     * still a raw JsonObject.
     */
    @POST("/app/sas/v2/dsCategoryTab")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<DsCategoryTabs> getDsCategoryTab(@Body JsonObject mDSRequest);

    /**
     * Parameterless, so the filter list returned cannot depend on the caller's input.
     */
    @POST("/app/sas/v1/dsCategoryTabFilter")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<DsCategoryTabFilters> getDsCategoryTabFilters();

    @POST("/app/sas/v1/fullSitePromotions")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<FullSitePromotions> getFullSitePromotion();

    @POST("/app/store/v1/itemPageProduct")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ItemPageProductData> getItemPageProduct(@Body JsonObject mRequestBodyJson);

    /**
     * Uses the common service on a v2 path and sends only the Cookie header. The body stays empty,
     * so the member is identified only by that header.
     */
    @POST("/app/common/v2/memberInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<MemberInfoData> getMemberInfo(@Header("Cookie") String mCookie);

    /**
     * Suspend-style call with no other parameters: the Continuation is the only argument, and
     * Retrofit resumes it with MyAccountService.
     */
    @POST("/app/sas/v1/myAccountService")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Object getMyAccountService(Continuation<? super MyAccountService> continuation);

    @POST("/app/sas/v1/myMemberPromotion")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<MyMemberPromotions> getMyMemberPromotions();

    @POST("/app/sas/v1/nsmProducts")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<NSMProducts> getNSMProducts(@Body JsonObject mRequestBodyJson);

    /**
     * Same path layout and FlagshipStores model as getBrands, but this variant also sends a
     * cookie.
     */
    @POST("/app/sas/v1/personalBrands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<FlagshipStores> getPersonalBrands(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    @POST("/app/sas/v1/productCreditCardAD")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ProductCreditCardAD> getProductCreditCardAD();

    /**
     * The single-line parameter list carries the same cookie and body pair as the multi-line
     * declarations.
     */
    @POST("/app/sas/v1/productMsg")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ProductMsgResponse> getProductMsg(@Header("Cookie") String mCookie, @Body JsonObject requestJson);

    @POST("/app/sas/v1/promiseWordings")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ProductPromises> getProductPromises();

    @POST("/app/sas/v1/promoCover")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<PromoCovers> getPromoCovers();

    @POST("/app/sas/v1/promotionList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CategoryPromotions> getPromotionList(@Body JsonObject mRequestBodyJson);

    /**
     * Unlike most calls, the body is a GraphQLBody with a generic PromotionPackModuleRequest. The
     * registered converter serializes it from that declared type instead of passing a prebuilt
     * JsonObject through. The path has no leading slash.
     */
    @POST("app/sas/v1/promotionsPackModule")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<PromotionsPackModule> getPromotionPackModule(@Body GraphQLBody<PromotionPackModuleRequest> requestBody);

    @POST("/app/store/v1/storePurchasingInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ESPurchasingInfo> getPurchasingInfo(@Body JsonObject mRequestBodyJson);

    /**
     * Cookie plus JSON body; the response decodes into ECRepurchaseProducts.
     */
    @POST("/app/sas/v1/repurchaseProducts")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ECRepurchaseProducts> getRepurchaseProducts(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Cookie only, with no body, so the reward overview can vary only with the session the header
     * carries.
     */
    @POST("/app/store/v1/rewardPointOverview")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<RewardPointOverviews> getRewardPointOverview(@Header("Cookie") String mCookie);

    /**
     * The only path under the web segment instead of app; it still posts an empty body with just
     * the Cookie header.
     */
    @POST("/web/sas/v1/ajax/sasCartCount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CartCount> getSasCartCount(@Header("Cookie") String mCookie);

    @POST("/app/sas/v1/miniDetail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<MiniDetail> getShoppingMiniDetail(@Body JsonObject mRequestBodyJson);

    @POST("/app/sas/v1/categoriesForSimilarItems")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<SimilarItemCategories> getSimilarItemCategories();

    /**
     * Store-service lookup that sends only a JSON body; the selection fields come entirely from
     * the caller's JsonObject.
     */
    @POST("/app/store/v1/store")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ESStoreData> getStore(@Body JsonObject mRequestBodyJson);

    /**
     * Pairs a cookie with the body; the header is added to the fixed Content-Type, not in place of
     * it.
     */
    @POST("/app/store/v1/myCoupons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreCouponsData> getStoreCoupons(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    @POST("/app/store/v1/storeEcouponActivityList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreECouponActivitiesData> getStoreEcouponActivityList(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Part of a group of store calls at this point that send only a JSON body and differ only in
     * path and decoded model.
     */
    @POST("/app/store/v1/storePointActivities")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ESPointActivities> getStorePointActivities(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/productAddons")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<Addons> getStoreProductAddons(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/product")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ESProductDetailsResult> getStoreProductDetails(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/productFreebies")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<Freebies> getStoreProductFreebies(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/storeSellerPromotionCodes")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StorePromotionCodesData> getStorePromotionCodes(@Body JsonObject mRequestBodyJson);

    /**
     * Decodes into the nested ESPromotion.ESPromotionData type rather than ESPromotion itself, so
     * that inner class must match the top-level response.
     */
    @POST("/app/store/v1/storePromotionList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ESPromotion.ESPromotionData> getStorePromotionList(@Body JsonObject mRequestBodyJson);

    /**
     * Reads questions with a cookie; insertStoreQuestion writes to the same store service.
     */
    @POST("/app/store/v1/storeStoreQnA")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreQnaData> getStoreQna(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Lists EDM subscriptions; subscribe and unsubscribe below use the same cookie-plus-body
     * pattern.
     */
    @POST("/app/store/v1/storeSellerEdmSubscriptionList")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreSellerEdmSubscriptionList> getStoreSellerEdmSubscriptionList(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    @POST("/app/store/v1/storeSellerPage")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreSeller> getStoreSellerPage(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/storeShipCodes")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreShipCodes> getStoreShipCodes(@Body JsonObject mRequestBodyJson);

    @POST("/app/store/v1/storeTemplate")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreTemplateData> getStoreTemplate(@Body JsonObject mRequestBodyJson);

    /**
     * Another path without a leading slash; parameterless, so it posts an empty body.
     */
    @POST("app/sas/v1/shoppingCategoryEgsTree")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<EgsTaxonomyCategoryData> getTaxonomyCategory();

    @POST("/app/sas/v1/todayBrands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<TodayFlagshipStores> getTodayBrands();

    @POST("/app/sas/v1/todayDeals")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<TodayDeals> getTodayDeals(@Body JsonObject mRequestBodyJson);

    @POST("/app/sas/v1/topicChannel")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<TopicChannels> getTopicChannel();

    /**
     * The suspend signature here takes a cookie and a body before the Continuation. The
     * Continuation must stay the last parameter, because that position is what marks the method as
     * a coroutine call to Retrofit.
     */
    @POST("/app/sas/v1/userTargeting")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Object getUserTargetings(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson,
            Continuation<? super UserTargetings> continuation
    );

    /**
     * Relative path with no leading slash; the method takes a cookie and a body.
     */
    @POST("app/sas/v1/vipStatus")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<VipStatusDataModel> getVIPStatus(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Sends only a body and no cookie, so the VIP promotion response cannot depend on a session
     * header from this method.
     */
    @POST("/app/sas/v1/vipBanner")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<VipPromotionData> getVipPromotion(@Body JsonObject mRequestBodyJson);

    /**
     * Write call that adds an item to the store cart, with the Cookie header and the item fields
     * in the JsonObject body; AddStoreCartResult carries the outcome.
     */
    @POST("/app/store/v1/insertCartItem")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<AddStoreCartResult> insertStoreCartItem(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * The response type is StoreApiResult with an Object argument, which leaves the payload
     * untyped for the converter, so callers can read only the wrapper's typed fields.
     */
    @POST("/app/store/v1/addStoreStoreQuestion")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreApiResult<Object>> insertStoreQuestion(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Uses the common service; the request carries the cookie and a JSON body, and the reply
     * decodes into YDHTResult.
     */
    @POST("/app/common/v1/userSignInLog")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<YDHTResult> insertYDHTLog(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Wraps the reply in StoreApiResponse rather than StoreApiResult; the two wrapper types are
     * distinct, so code handling one does not accept the other.
     */
    @POST("/app/store/v1/receiveEcoupon")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<StoreApiResponse<Object>> receiveCoupon(
            @Header("Cookie") String mCookie,
            @Body JsonObject mRequestBodyJson
    );

    /**
     * Has no Headers annotation, so the request's Content-Type comes from the RequestBody that the
     * body converter produces, not from a fixed value. The method shares the SubscribeStoreEdm
     * response model with unsubscribeStoreSellerEdm.
     */
    @POST("/app/store/v1/subscribeStoreSellerEdm")
    Single<SubscribeStoreEdm> subscribeStoreSellerEdm( @Header("Cookie") String mCookie, @Body JsonObject mRequestBodyJson);

    /**
     * Counterpart of subscribeStoreSellerEdm with the same parameters and response model, but it
     * keeps the fixed JSON Content-Type header.
     */
    @POST("/app/store/v1/unsubscribeStoreSellerEdm")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<SubscribeStoreEdm> unsubscribeStoreSellerEdm( @Header("Cookie") String mCookie, @Body JsonObject mRequestBodyJson);
}
