/*
 * Declares suspend POST calls that each send a GraphQLPostBody, a map of variables, and decode the
 * reply into a model type. Listing, user, badge, design and image-search lookups wrap their result
 * in GraphQLResponse, while the CMS lookups use CmsData. Most CMS methods share the single path
 * app/auc/v1/cms, so the request differs only by its body, and the declared return type alone
 * decides which model the reply is parsed into.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashNewsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashSalesConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatMessageShortcuts
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.GraphQLResponse
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanners
import com.yahoo.mobile.client.android.ecauction.models.UserBadge
import com.yahoo.mobile.client.android.ecauction.models.UserSignInLog
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotionConfig

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

internal interface GraphQLService {

    /**
     * The result is a list inside GraphQLResponse, so a single body can bring back several
     * listings in one round trip.
     */
    @POST("app/auc/v2/listings")
    suspend fun getMultipleListingItem(@Body body: GraphQLPostBody): GraphQLResponse<List<AucListingItem>>

    /**
     * Unlike every other call here, this one posts under app/common rather than app/auc.
     */
    @POST("app/common/v1/userSignInLog")
    suspend fun getUserSignInLog(@Body body: GraphQLPostBody): GraphQLResponse<UserSignInLog>

    @POST("app/auc/v2/userInformations")
    suspend fun getUserInformations(@Body body: GraphQLPostBody): GraphQLResponse<AucInformationOfUsers>

    /**
     * Like the listing call, this returns a list, one badge entry per user selected by the body's
     * variables.
     */
    @POST("app/auc/v1/badges")
    suspend fun getMultipleUsersBadge(@Body body: GraphQLPostBody): GraphQLResponse<List<UserBadge>>

    @POST("app/auc/v1/cmsDesign")
    suspend fun getCmsDesign(@Body body: GraphQLPostBody): GraphQLResponse<ECDesignSellers>

    /**
     * From here on, most methods post to the same cms path; choosing a method picks only the parse
     * target, so a body asking for other content would be decoded into the wrong model.
     */
    @POST("app/auc/v1/cms")
    suspend fun getCmsLiveBanner(@Body body: GraphQLPostBody): CmsData<ECCmsLiveBanner>

    @POST("app/auc/v1/cms")
    suspend fun getCmsLiveHallBanners(@Body body: GraphQLPostBody): CmsData<LiveHallBanners>

    @POST("app/auc/v1/cms")
    suspend fun getCmsShopDaily(@Body body: GraphQLPostBody): CmsData<CmsShopDaily>

    @POST("app/auc/v1/cms")
    suspend fun getCmsDeliveryBanner(@Body body: GraphQLPostBody): CmsData<ECDeliveryCmsBanner>

    @POST("app/auc/v1/cms")
    suspend fun getCmsMyAuctionBanner(@Body body: GraphQLPostBody): CmsData<ECMyAuctionCmsBanner>

    @POST("app/auc/v1/cms")
    suspend fun getCmsAnyDoorConfig(@Body body: GraphQLPostBody): CmsData<CmsAnyDoorConfig>

    @POST("app/auc/v1/cms")
    suspend fun getCmsFlashNews(@Body body: GraphQLPostBody): CmsData<CmsFlashNewsConfig>

    @POST("app/auc/v1/cms")
    suspend fun getCmsFreeAdBannerConfig(@Body body: GraphQLPostBody): CmsData<CmsFreeAdBannerConfig>

    @POST("app/auc/v1/cms")
    suspend fun getCmsChatMessageShortcut(@Body body: GraphQLPostBody): CmsData<ECCmsChatMessageShortcuts>

    @POST("app/auc/v1/imageSearch")
    suspend fun imageSearch(@Body body: GraphQLPostBody): GraphQLResponse<ImageSearchUtherProducts>

    @POST("app/auc/v1/cms")
    suspend fun getCmsECSuperLivePromotionConfig(@Body body: GraphQLPostBody): CmsData<ECSuperLivePromotionConfig>

    @POST("app/auc/v1/cms")
    suspend fun getCmsBiddingModuleConfig(@Body body: GraphQLPostBody): CmsData<CmsEditorPickedBiddingProductsConfig>

    /**
     * Returns the reply as an undecoded ResponseBody, so any CMS content can be fetched through
     * this one call and parsed by the caller.
     */
    @POST("app/auc/v1/cms")
    suspend fun getCmsContent(@Body body: GraphQLPostBody): ResponseBody

    @POST("app/auc/v1/cms")
    suspend fun getCmsFlashSalesConfig(@Body body: GraphQLPostBody): CmsData<CmsFlashSalesConfig>
}
