/*
 * Declares the Retrofit endpoints that GqlClient calls, all under api/imsdk/v1, together with the
 * request and answer wrapper types below. GqlClient supplies the property, joins id lists into
 * comma-separated strings and unwraps each answer. GET reads pass their values as @Query
 * arguments, and Retrofit drops any null argument from the URL. POST writes send a body object;
 * one write also carries a query value.
 */
package com.yahoo.mobile.client.android.tripledots.network.service

import com.yahoo.mobile.client.android.tripledots.model.UserInfoData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendRequest
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendStatusData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectDeleteFriendRequestBody
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectQueryResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.gql.CategoriesResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.ClearUserDataResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.CmsForBcSubscription
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBannerResult
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopicResult
import com.yahoo.mobile.client.android.tripledots.model.gql.GqlExtensionError
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectAcquireCouponRequestBody
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectAcquireCouponResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatusResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityPermissionResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCouponResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.CouponCampaignsResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategoryRequestBody
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategoryResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreCategoriesResultData
import com.yahoo.mobile.client.android.tripledots.model.gql.P13nEntityResultData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The chat's calls to the GraphQL gateway. Every operation is a stored query template: reads take
 * their variables as query parameters, writes post them as templateVariableValues. Each answer is
 * a [GqlResponse].
 */
internal interface GraphQLService {

    /**
     * userIds is a single comma-joined string such as "u1,u2", not a repeated parameter.
     */
    @GET("api/imsdk/v1/userInfo")
    suspend fun getUserInfo(
        @Query("property") property: String,
        @Query("userIds") userIds: String
    ): GqlResponse<UserInfoData>

    /**
     * Takes only the property.
     */
    @GET("api/imsdk/v1/exploreNtkBanners")
    suspend fun getExploreNtkBanners(
        @Query("property") property: String
    ): GqlResponse<ExploreNtkBannerResult>

    /**
     * offset and limit are optional paging values; a null one is left out of the URL.
     */
    @GET("api/imsdk/v1/exploreTopics")
    suspend fun getExploreTopic(
        @Query("property") property: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<ExploreTopicResult>

    /**
     * Every filter except property is nullable, so any mix of them can be sent. fields is a single
     * string passed on unchanged.
     */
    @GET("api/imsdk/v1/bizConnectEntities")
    suspend fun queryBizConnect(
        @Query("property") property: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("isRecommended") isRecommended: Boolean?,
        @Query("requireVisibleLastState") requireVisibleLastState: Boolean?,
        @Query("fields") fields: String?,
        @Query("keyword") keyword: String?,
        @Query("categoryId") categoryId: String?
    ): GqlResponse<BizConnectQueryResultData>

    /**
     * One entity, found by exactly one of [entityId], [alias] or [imChannelId].
     */
    @GET("api/imsdk/v1/bizConnectEntity")
    suspend fun getBizConnect(
        @Query("property") property: String,
        @Query("entityId") entityId: String?,
        @Query("alias") alias: String?,
        @Query("imChannelId") imChannelId: String?,
        @Query("fields") fields: String?
    ): GqlResponse<BizConnectEntityData>

    /**
     * The biz connect categories below [parentId].
     */
    @GET("api/imsdk/v1/bizConnectCategories")
    suspend fun getCategories(
        @Query("property") property: String,
        @Query("parentId") parentId: String
    ): GqlResponse<CategoriesResultData>

    /**
     * targetIds is one comma-joined string.
     */
    @GET("api/imsdk/v1/bizConnectFriendStatus")
    suspend fun getFriendsStatus(
        @Query("property") property: String,
        @Query("targetIds") targetIds: String
    ): GqlResponse<BizConnectFriendStatusData>

    /**
     * Mixes the two transports: pushNotification goes in the URL, and the friend request goes in
     * the body wrapped as templateVariableValues by GqlTemplateBody.
     */
    @POST("api/imsdk/v1/addBizConnectFriend")
    suspend fun addBizConnectFriend(
        @Query("pushNotification") pushNotification: String?,
        @Body body: GqlTemplateBody<BizConnectFriendRequest>
    ): GqlResponse<BizConnectUpdateFriendResult>

    /**
     * The body is a ready-made request type, not wrapped in GqlTemplateBody here. It shares its
     * answer type with addBizConnectFriend, so both report friends in the same shape.
     */
    @POST("api/imsdk/v1/deleteBizConnectFriends")
    suspend fun deleteBizConnectFriends(
        @Body body: BizConnectDeleteFriendRequestBody
    ): GqlResponse<BizConnectUpdateFriendResult>

    /**
     * categoryId is optional like the paging values.
     */
    @GET("api/imsdk/v1/bizConnectCoupons")
    suspend fun getBizConnectCoupons(
        @Query("property") property: String,
        @Query("categoryId") categoryId: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<BizConnectCouponResultData>

    /**
     * The coupons issued by the BizConnect account [alias], for its owner.
     */
    @GET("api/imsdk/v1/bizConnectPartnerCoupons")
    suspend fun getBizConnectPartnerCoupons(
        @Query("property") property: String,
        @Query("alias") alias: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<BizConnectCouponResultData>

    /**
     * couponIds is one comma-joined string.
     */
    @GET("api/imsdk/v1/bizConnectCouponAcquireStatuses")
    suspend fun getBizConnectCouponAcquireStatuses(
        @Query("property") property: String,
        @Query("couponIds") couponIds: String
    ): GqlResponse<BizConnectCouponAcquireStatusResultData>

    /**
     * Acquires one coupon per call; acquire states for many coupons are read with the GET above.
     */
    @POST("api/imsdk/v1/acquireBizConnectCoupon")
    suspend fun acquireBizConnectCoupon(
        @Body body: BizConnectAcquireCouponRequestBody
    ): GqlResponse<BizConnectAcquireCouponResultData>

    /**
     * Takes only the property.
     */
    @GET("api/imsdk/v1/bizConnectEntityPermissions")
    suspend fun getBizConnectEntityPermissions(
        @Query("property") property: String
    ): GqlResponse<BizConnectEntityPermissionResultData>

    /**
     * Paged by the optional offset and limit.
     */
    @GET("api/imsdk/v1/bizConnectUserCoupons")
    suspend fun getBizConnectUserCoupons(
        @Query("property") property: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<BizConnectUserCouponResultData>

    /**
     * Shares its answer type with updateDeclaredCategories, so the update returns the categories
     * in the same shape as a read.
     */
    @GET("api/imsdk/v1/declaredCategories")
    suspend fun getDeclaredCategories(
        @Query("property") property: String
    ): GqlResponse<DeclaredCategoryResultData>

    /**
     * The body is built from the full category list by DeclaredCategoryRequestBody.create.
     */
    @POST("api/imsdk/v1/updateDeclaredCategories")
    suspend fun updateDeclaredCategories(
        @Body body: DeclaredCategoryRequestBody
    ): GqlResponse<DeclaredCategoryResultData>

    /**
     * Shares its answer type with getP13nEntities, which adds a type filter.
     */
    @GET("api/imsdk/v1/entitiesRank")
    suspend fun getEntitiesRank(
        @Query("property") property: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<P13nEntityResultData>

    /**
     * Takes only the property.
     */
    @GET("api/imsdk/v1/exploreCategories")
    suspend fun getExploreCategories(
        @Query("property") property: String
    ): GqlResponse<ExploreCategoriesResultData>

    /**
     * fields is passed on unchanged; offset and limit are optional.
     */
    @GET("api/imsdk/v1/couponCampaigns")
    suspend fun getCouponCampaigns(
        @Query("property") property: String,
        @Query("fields") fields: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<CouponCampaignsResultData>

    /**
     * The CMS entry of the biz connect subscription promotion; its content is a JSON text.
     */
    @GET("api/imsdk/v1/cmsForBcSubscription")
    suspend fun getCmsForBcSubscription(
        @Query("property") property: String
    ): GqlResponse<CmsForBcSubscription>

    /**
     * Drops the cached profiles of the users, so their next read is fresh.
     */
    @POST("api/imsdk/v1/clearUserProfileCache")
    suspend fun clearUserProfileCache(
        @Body body: GqlTemplateBody<ClearUserProfileCacheRequest>
    ): GqlResponse<ClearUserDataResultData>

    /**
     * A null type is left out of the URL, like the paging values.
     */
    @GET("api/imsdk/v1/p13nEntities")
    suspend fun getP13nEntities(
        @Query("property") property: String,
        @Query("type") type: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): GqlResponse<P13nEntityResultData>
}

/**
 * The users whose cached profiles are dropped, comma separated.
 */
internal class ClearUserProfileCacheRequest(
    val property: String,
    val userIds: String
)

/**
 * The variables of a stored query template.
 */
internal class GqlTemplateBody<T>(val templateVariableValues: T)

/**
 * The answer of the gateway: the operation's data, or the errors that kept it from answering.
 */
internal class GqlResponse<T>(
    val data: T? = null,
    val errors: List<GqlExtensionError>? = null
)
