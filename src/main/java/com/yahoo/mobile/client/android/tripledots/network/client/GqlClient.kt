/*
 * Turns each GraphQLService call into a plain result for callers. Every method reads the current
 * property, and for some writes the region, from the providers at call time. It joins id lists
 * into comma-separated strings, sends the request and runs the answer through requireData before
 * unwrapping its result field. Where the return type is not nullable, a missing result becomes an
 * empty default object, an empty list or a locally built record. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.model.UserInfoData
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectDeleteFriendRequest
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendRequest
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectQueryResult
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBannerResult
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopicResult
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectAcquireCouponRequestBody
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponResult
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityPermission
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCouponResult
import com.yahoo.mobile.client.android.tripledots.model.gql.CouponCampaignsResult
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategory
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategoryRequestBody
import com.yahoo.mobile.client.android.tripledots.model.gql.P13nEntityResult
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularCategory
import com.yahoo.mobile.client.android.tripledots.network.service.GqlResponse
import com.yahoo.mobile.client.android.tripledots.network.service.GqlTemplateBody
import com.yahoo.mobile.client.android.tripledots.network.service.GraphQLService
import com.yahoo.mobile.client.android.tripledots.network.service.ClearUserProfileCacheRequest
import com.yahoo.mobile.client.android.tripledots.model.gql.ClearUserDataResult
import com.yahoo.mobile.client.android.tripledots.model.gql.CmsForBcSubscription
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory

/**
 * The GraphQL gateway calls of the chat for [property] in [region]. An answer with errors, or
 * without data, fails with a [TDSRequestException] of the first error's code.
 */
internal class GqlClient(
    private val service: GraphQLService,
    private val propertyProvider: () -> String,
    private val regionProvider: () -> String?
) {
    /**
     * Read through the provider on every access, so a property change after construction applies
     * to the next call without rebuilding the client.
     */
    private val property: String
        get() = propertyProvider()

    /**
     * Also read on every access and may be null. acquireBizConnectCoupon sends an empty string in
     * that case, while the friend calls pass the null on.
     */
    private val region: String?
        get() = regionProvider()

    /**
     * Errors win over data: if the list has any entry, the first one is thrown even when data is
     * also present, and later errors are dropped. Example: errors [A with extension code 401, B]
     * plus data gives an exception with 401 and A's extension message. A missing code falls back
     * to TDS_DEFAULT_ERROR, and a missing extension message falls back to the top-level message.
     * An empty errors list counts as no error.
     */
    private fun <T> GqlResponse<T>.requireData(): T {
        errors?.firstOrNull()?.let { error ->
            throw TDSRequestException.Factory.createRequestException(
                code = error.extensions?.code ?: TDSErrorCode.TDS_DEFAULT_ERROR.code,
                message = error.extensions?.message ?: error.message
            )
        }
        // Reached only when there is no error. A null data becomes an unknown exception rather
        // than a null return, so every caller can rely on a non-null T.
        return data ?: throw TDSRequestException.Factory.createUnknownException()
    }

    /**
     * Unlike the other methods, the property comes from the caller, not the provider. The ids
     * ["a","b"] are sent as "a,b", and an empty list sends an empty string.
     */
    suspend fun getUserInfo(property: String, userIds: List<String>): UserInfoData =
        service.getUserInfo(property, userIds.joinToString(",")).requireData()

    suspend fun getExploreNtkBanners(): ExploreNtkBannerResult =
        service.getExploreNtkBanners(property).requireData()

    /**
     * Retrofit leaves a null offset or limit out of the query.
     */
    suspend fun getExploreTopic(offset: Int?, limit: Int?): ExploreTopicResult =
        service.getExploreTopic(property, offset, limit).requireData()

    /**
     * A null result becomes an empty BizConnectQueryResult, so the caller cannot tell a missing
     * result from an empty one. keyword and categoryId default to null and are then not sent.
     */
    suspend fun queryBizConnect(
        offset: Int?,
        limit: Int?,
        isRecommended: Boolean?,
        requireVisibleLastState: Boolean?,
        fields: String?,
        keyword: String? = null,
        categoryId: String? = null
    ): BizConnectQueryResult =
        service.queryBizConnect(property, offset, limit, isRecommended, requireVisibleLastState, fields, keyword, categoryId)
            .requireData().result ?: BizConnectQueryResult()

    /**
     * Returns null when the data has no entity; gateway errors still throw through requireData.
     */
    suspend fun getBizConnect(
        entityId: String? = null,
        alias: String? = null,
        imChannelId: String? = null,
        fields: String? = null
    ): TDSBizConnectEntity? =
        service.getBizConnect(property, entityId, alias, imChannelId, fields).requireData().entity

    /**
     * A missing result or categories list gives an empty list.
     */
    suspend fun getSubCategories(parentId: String): List<BizConnectCategory> =
        service.getCategories(property, parentId).requireData().result?.categories.orEmpty()

    /**
     * The ids are comma-joined; a missing result or friends list gives an empty list.
     */
    suspend fun getFriendsStatus(targetIds: List<String>): List<BizConnectFriendStatus> =
        service.getFriendsStatus(property, targetIds.joinToString(",")).requireData().result?.friends.orEmpty()

    /**
     * The property and region go in the template body, and pushNotification goes in the query. If
     * the answer lists no friend, a record for entityId with isFriend = true is built locally.
     * This means any call that does not throw reports the entity as a friend.
     */
    suspend fun addBizConnectFriend(entityId: String, pushNotification: String?): TDSBizConnectFriend =
        service.addBizConnectFriend(
            pushNotification,
            GqlTemplateBody(BizConnectFriendRequest(property, region, entityId))
        ).requireData().result.friends.firstOrNull()
            ?: TDSBizConnectFriend(targetId = entityId, isFriend = true)

    /**
     * Several ids can be sent, but only the first friend of the answer is returned. With an empty
     * answer, a local record for the first id with isFriend = false is returned, and its targetId
     * is null when entityIds is empty.
     */
    suspend fun deleteBizConnectFriends(crumb: String, entityIds: List<String>): TDSBizConnectFriend {
        // Example: ["x","y"] becomes "x,y".
        val targetIds = entityIds.joinToString(",")
        return service.deleteBizConnectFriends(
            BizConnectDeleteFriendRequest.create(crumb, property, region, targetIds)
        ).requireData().result.friends.firstOrNull()
            ?: TDSBizConnectFriend(targetId = entityIds.firstOrNull(), isFriend = false)
    }

    /**
     * A null result becomes an empty BizConnectCouponResult.
     */
    suspend fun getBizConnectCoupons(categoryId: String?, offset: Int?, limit: Int?): BizConnectCouponResult =
        service.getBizConnectCoupons(property, categoryId, offset, limit).requireData().result ?: BizConnectCouponResult()

    /**
     * Same null handling as getBizConnectCoupons, but scoped to the account alias instead of a
     * category.
     */
    suspend fun getBizConnectPartnerCoupons(alias: String, offset: Int?, limit: Int?): BizConnectCouponResult =
        service.getBizConnectPartnerCoupons(property, alias, offset, limit).requireData().result ?: BizConnectCouponResult()

    /**
     * The coupon ids are comma-joined; a missing result or statuses list gives an empty list.
     */
    suspend fun getBizConnectCouponAcquireStatuses(couponIds: List<String>): List<BizConnectCouponAcquireStatus> =
        service.getBizConnectCouponAcquireStatuses(property, couponIds.joinToString(",")).requireData()
            .result?.statuses.orEmpty()

    /**
     * An answer without a status counts as an error for [couponId].
     */
    suspend fun acquireBizConnectCoupon(couponId: String): BizConnectCouponAcquireStatus =
        service.acquireBizConnectCoupon(
            BizConnectAcquireCouponRequestBody.create(property, region.orEmpty(), couponId)
        ).requireData().result
            ?: BizConnectCouponAcquireStatus(couponId = couponId, status = BizConnectCouponAcquireStatus.Status.ERROR)

    /**
     * A missing result or permission list gives an empty list.
     */
    suspend fun getBizConnectEntityPermissions(): List<BizConnectEntityPermission> =
        service.getBizConnectEntityPermissions(property).requireData().result?.entityPerms.orEmpty()

    /**
     * A null result becomes an empty BizConnectUserCouponResult.
     */
    suspend fun getBizConnectUserCoupons(offset: Int?, limit: Int?): BizConnectUserCouponResult =
        service.getBizConnectUserCoupons(property, offset, limit).requireData().result ?: BizConnectUserCouponResult()

    /**
     * Only the inner declaredCategory list is null-checked here; when it is missing the result is
     * an empty list.
     */
    suspend fun getDeclaredCategories(): List<DeclaredCategory> =
        service.getDeclaredCategories(property).requireData().result.declaredCategory.orEmpty()

    /**
     * Returns the declared categories from the answer, not the list that was sent, or an empty
     * list when the answer has none.
     */
    suspend fun updateDeclaredCategories(categories: List<DeclaredCategory>): List<DeclaredCategory> =
        service.updateDeclaredCategories(DeclaredCategoryRequestBody.create(categories)).requireData()
            .result.declaredCategory.orEmpty()

    /**
     * A null result becomes an empty P13nEntityResult.
     */
    suspend fun getEntitiesRank(offset: Int?, limit: Int?): P13nEntityResult =
        service.getEntitiesRank(property, offset, limit).requireData().result ?: P13nEntityResult()

    /**
     * A missing result or categories list gives an empty list.
     */
    suspend fun getExploreCategories(): List<DiscoverPopularCategory> =
        service.getExploreCategories(property).requireData().result?.categories.orEmpty()

    /**
     * Unlike the other paged calls, a missing result reaches the caller as null.
     */
    suspend fun getCouponCampaigns(fields: String?, offset: Int?, limit: Int?): CouponCampaignsResult? =
        service.getCouponCampaigns(property, fields, offset, limit).requireData().result

    /**
     * The ids are comma-joined inside the template body; a missing result list gives an empty
     * list.
     */
    suspend fun clearUserProfileCache(userIds: List<String>): List<ClearUserDataResult> =
        service.clearUserProfileCache(
            GqlTemplateBody(ClearUserProfileCacheRequest(property, userIds.joinToString(",")))
        ).requireData().result.orEmpty()

    /**
     * A missing result is passed on as null rather than replaced with a default.
     */
    suspend fun getP13nEntities(type: String?, offset: Int?, limit: Int?): P13nEntityResult? =
        service.getP13nEntities(property, type, offset, limit).requireData().result

    /**
     * Returns the whole data object, with no result field to unwrap.
     */
    suspend fun getCmsForBcSubscription(): CmsForBcSubscription =
        service.getCmsForBcSubscription(property).requireData()
}
