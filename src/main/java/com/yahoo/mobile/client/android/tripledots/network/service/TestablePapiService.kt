/*
 * Implements PapiService as a wrapper that hands each call to another PapiService instance. Eight
 * methods first ask TDSApiClientMockHelper for a MockPapiServiceDispatcher: getC2cPhoneInfo,
 * getImUser, putImUser, getChannel, getChannelCategories, getFriends, deleteFriend and
 * getFollowings. If the dispatcher and the relevant sub-mock both supply a JSON string, GsonUtils
 * parses it into the return type, and that object is returned without calling the wrapped service.
 * If any link in that chain is null, the call goes to the wrapped service unchanged. The
 * dispatcher is looked up again on every call, so a test can set or clear it between calls without
 * rebuilding this wrapper.
 */
package com.yahoo.mobile.client.android.tripledots.network.service

import android.annotation.SuppressLint

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAddFollowingRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAddFriendReplyRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAddFriendRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAnnouncementList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAutoQnaList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBeaconRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlacklist
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlockUserListRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlockUserListResponse
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCampaigns
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCategories
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannel
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelFeelingCounts
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelFunctions
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelFeelingRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelFeelings
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannels
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateAnnouncementRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateBlacklistRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateChannelRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateLotteryRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateScheduledMessageOrder
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateScheduledMessageOrders
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateScheduledMessageOrdersRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowing
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowings
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriendTypes
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriends
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiImUser
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiImUserList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiIsFollowedByMeResult
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiJoinChannelRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiL10nStringList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiLottery
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiLotteryCancelReasonList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiMessage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiPermissions
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiRandomUser
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiReportAbuseRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSearchByPhonesRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSendFeelingRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSendMessageRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiServiceThrottle
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiStickerSet
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateChannelRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateJoinConditionsRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateLotteryRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateReadInfoRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateUserRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUserBlockList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUserInfoList
import com.yahoo.mobile.client.android.tripledots.network.TDSApiClientMockHelper
import com.yahoo.mobile.client.android.tripledots.network.mock.MockPapiServiceDispatcher
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cPhoneInfoResponse
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Wraps a [PapiService] and answers some calls with mock JSON when a mock dispatcher is configured.
 */
@SuppressLint("VisibleForTests")
class TestablePapiService(private val service: PapiService) : PapiService {
    /**
     * Reads the helper's dispatcher on each call instead of caching it in a field, so mocks
     * installed or removed after construction take effect on the next request. A null here turns
     * off mocking for every mock-aware method, and each of them then calls the wrapped service
     * directly.
     */
    private fun getMockDataDispatcher(): MockPapiServiceDispatcher? {
        return TDSApiClientMockHelper.mockPapiServiceDispatcher
    }

    /**
     * Deprecated at WARNING level, so existing callers still compile but see a warning. The body
     * only delegates. `this.service` is required because the `service` query parameter shadows the
     * wrapped-service property; without the qualifier, the call would resolve against the String
     * parameter and would not compile.
     */
    @Deprecated(
        message = "will replace by getUserInfo() in the GraphQLService",
        level = DeprecationLevel.WARNING
    )
    @GET("user/v1/profiles")
    override suspend fun getUserInfo(
        @Query("property") property: String,
        @Query("users") users: String,
        @Query("service") service: String
    ): PapiUserInfoList? {
        return this.service.getUserInfo(
            property = property,
            users = users,
            service = service
        )
    }

    /**
     * The Retrofit annotations on delegating overrides like this one describe the endpoint. The
     * body only forwards to the wrapped instance, so the request that is actually built depends on
     * that instance's implementation.
     */
    @GET("public_im/v1/blocklist/download")
    override suspend fun getUserBlockList(@Query("property") property: String): PapiUserBlockList {
        return service.getUserBlockList(property)
    }

    /**
     * Arguments are passed by name, so a reorder of parameters in the wrapped interface does not
     * change which value goes where.
     */
    @POST("public_im/v1/blocklist")
    override suspend fun postBlockUser(
        @Query("property") property: String,
        @Body body: PapiBlockUserListRequest
    ): PapiBlockUserListResponse {
        return service.postBlockUser(property = property, body = body)
    }

    /**
     * The Kotlin name `id` is bound to the wire key `blockedIds`. The delegation is positional,
     * and both arguments are Strings, so it relies on the wrapped method declaring the id before
     * the property; if that order were swapped, the values would swap with no compile error.
     */
    @DELETE("public_im/v1/blocklist")
    override suspend fun deleteBlockUser(
        @Query("blockedIds") id: String,
        @Query("property") property: String
    ): PapiBlockUserListResponse {
        return service.deleteBlockUser(id, property)
    }

    /**
     * Mock source is dispatcher, then mockPhoneInfoApi, then getC2cPhoneInfo(). A null at any step
     * leaves mockedResult null, so `result` is also null and the elvis operator on the return line
     * reaches the network.
     */
    override suspend fun getC2cPhoneInfo(property: String): C2cPhoneInfoResponse? {
        val mockedResult = getMockDataDispatcher()?.mockPhoneInfoApi?.getC2cPhoneInfo()
        val result = mockedResult?.let {
            // A non-null JSON string that GsonUtils turns into null makes error() throw
            // IllegalStateException instead of falling back, so a broken mock payload stops the
            // call rather than quietly reaching the real server.
            GsonUtils.fromJson(it, C2cPhoneInfoResponse::class.java)
                ?: error("TestablePapiService getC2cPhoneInfo parse json failed.")
        }

        // `property` is used only on the network path; the mocked answer is the same whatever
        // property is requested.
        return result ?: service.getC2cPhoneInfo(property = property)
    }

    /**
     * Same mock-then-network pattern, sourced from mockImUser.getImUserJsonString(). userId,
     * property and includeFields have no effect on the mock, so while it is set every user lookup
     * returns the same parsed PapiImUser. A parse that yields null throws rather than falling
     * through.
     */
    override suspend fun getImUser(userId: String, property: String, includeFields: String?): PapiImUser {
        val result = getMockDataDispatcher()?.mockImUser?.getImUserJsonString()?.let {
            GsonUtils.fromJson(it, PapiImUser::class.java)
                ?: error("TestablePapiService getImUser parse json invalid.")
        }
        return result ?: service.getImUser(userId = userId, property = property, includeFields = includeFields)
    }

    /**
     * The wire key `profileId` is bound to the Kotlin name `profileIds`. The delegation uses named
     * arguments, so those refer to the Kotlin names, and a rename on either side must be matched
     * on the other.
     */
    @GET("im/v1/users")
    override suspend fun getImUsers(
        @Query("property") property: String,
        @Query("userIds") userIds: String?,
        @Query("profileId") profileIds: String?,
        @Query("offset") offset: Int?
    ): PapiImUserList {
        return service.getImUsers(
            property = property,
            userIds = userIds,
            profileIds = profileIds,
            offset = offset
        )
    }

    /**
     * The search criteria travel in the POST body rather than the query string. The result type is
     * the same PapiImUserList that the id-based lookup above returns.
     */
    @POST("public_im/v1/users/searchByPhones")
    override suspend fun getImUsersByPhones(
        @Query("property") property: String,
        @Body body: PapiSearchByPhonesRequest
    ): PapiImUserList {
        return service.getImUsersByPhones(property = property, body = body)
    }

    /**
     * Delegates by name. A PUT on this same path is handled separately by updateFriendRequest
     * further down.
     */
    @POST("public_im/v1/friends")
    override suspend fun addFriend(
        @Query("property") property: String,
        @Body body: PapiAddFriendRequest
    ): PapiFriend {
        return service.addFriend(property = property, body = body)
    }

    /**
     * Mocked from mockImUser.putImUserJsonString(). When that JSON exists, the parsed user is
     * returned as the outcome of the update, and userId, wssid and body are never passed on. The
     * nullable return type allows the network path to yield null; the mock path yields either an
     * object or an exception.
     */
    override suspend fun putImUser(
        userId: String,
        wssid: String,
        property: String,
        body: PapiUpdateUserRequest
    ): PapiImUser? {
        val result = getMockDataDispatcher()?.mockImUser?.putImUserJsonString()?.let {
            GsonUtils.fromJson(it, PapiImUser::class.java)
                ?: error("TestablePapiService putImUser parse json invalid.")
        }
        return result ?: service.putImUser(
            userId = userId,
            wssid = wssid,
            property = property,
            body = body
        )
    }

    /**
     * Returns the raw ResponseBody instead of a parsed model, so the caller does its own decoding
     * and, following OkHttp's rules, is responsible for closing the body. The wire keys
     * `createdTs` and `legacyBrand` are bound to the Kotlin names createTs and isLegacy.
     * withinPartnerExpiration is the only non-nullable Boolean, so it is always supplied.
     */
    @GET("im/v1/messages")
    override suspend fun getMessages(
        @Query("channelId") channelId: String?,
        @Query("channelType") channelType: String?,
        @Query("property") property: String,
        @Query("msgId") msgId: String?,
        @Query("msgType") msgType: String?,
        @Query("content") content: String?,
        @Query("createdTs") createTs: String?,
        @Query("senderId") senderId: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("sortBy") sortBy: String?,
        @Query("participator") participator: String?,
        @Query("withinPartnerExpiration") withinPartnerExpiration: Boolean,
        @Query("isPreview") isPreview: Boolean?,
        @Query("legacyBrand") isLegacy: Boolean?
    ): ResponseBody {
        return service.getMessages(
            channelId = channelId,
            channelType = channelType,
            property = property,
            msgId = msgId,
            msgType = msgType,
            content = content,
            createTs = createTs,
            senderId = senderId,
            offset = offset,
            limit = limit,
            sortBy = sortBy,
            participator = participator,
            withinPartnerExpiration = withinPartnerExpiration,
            isPreview = isPreview,
            isLegacy = isLegacy
        )
    }

    /**
     * `withExtendImages` is the wire key behind enableMediaLongExpiryDate. onlyValidate may be
     * null, while withMaskedMessage and the image flag are required Booleans and so always carry a
     * value into the wrapped call.
     */
    @POST("im/v1/messages")
    override suspend fun postMessage(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("onlyValidate") onlyValidate: Boolean?,
        @Query("withMaskedMessage") withMaskedMessage: Boolean,
        @Query("withExtendImages") enableMediaLongExpiryDate: Boolean,
        @Body body: PapiSendMessageRequest
    ): PapiMessage {
        return service.postMessage(
            wssid = wssid,
            property = property,
            onlyValidate = onlyValidate,
            withMaskedMessage = withMaskedMessage,
            enableMediaLongExpiryDate = enableMediaLongExpiryDate,
            body = body
        )
    }

    /**
     * A Response<Unit> result carries the HTTP status and headers with no decoded body, so success
     * has to be read from the status code.
     */
    @POST("im/v1/feeling/notify")
    override suspend fun postFeeling(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("msgId") msgId: String,
        @Body body: PapiSendFeelingRequest
    ): Response<Unit> {
        return service.postFeeling(
            wssid = wssid,
            property = property,
            msgId = msgId,
            body = body
        )
    }

    /**
     * msgId is nullable while type is required. Both are forwarded as given, so what a null msgId
     * means is up to the wrapped service and the server.
     */
    @DELETE("im/v1/messages")
    override suspend fun deleteMessage(
        @Query("wssid") wssid: String,
        @Query("channelId") channelId: String,
        @Query("property") property: String,
        @Query("msgId") msgId: String?,
        @Query("type") type: String
    ): Response<Unit> {
        return service.deleteMessage(
            wssid = wssid,
            channelId = channelId,
            property = property,
            msgId = msgId,
            type = type
        )
    }

    /**
     * Takes no arguments and returns raw bytes; turning them into a value is left to the caller.
     */
    @GET("im/v1/wssid")
    override suspend fun getWssid(): ResponseBody {
        return service.getWssid()
    }

    /**
     * Also a raw ResponseBody. partner and property are both Strings, but they are passed by name,
     * so their order in the wrapped interface does not matter here.
     */
    @GET("im/v1/apiTokens")
    override suspend fun getToken(
        @Query("partner") partner: String,
        @Query("property") property: String
    ): ResponseBody {
        return service.getToken(partner = partner, property = property)
    }

    @PUT("im/v1/channels/{CHANNEL_ID}/readInfo")
    override suspend fun putReadInfo(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateReadInfoRequest
    ): Response<Unit> {
        return service.putReadInfo(
            channelId = channelId,
            wssid = wssid,
            property = property,
            body = body
        )
    }

    /**
     * Mocked from mockGetChannel.getChannelJsonString(). channelId and includeFields are ignored
     * on the mock path, so while the mock is set every channel lookup returns the same
     * PapiChannel. The network path may return null.
     */
    override suspend fun getChannel(
        channelId: String,
        property: String,
        includeFields: String?
    ): PapiChannel? {
        val result = getMockDataDispatcher()?.mockGetChannel?.getChannelJsonString()?.let {
            GsonUtils.fromJson(it, PapiChannel::class.java)
                ?: error("TestablePapiService getChannel parse json invalid.")
        }
        return result ?: service.getChannel(
            channelId = channelId,
            property = property,
            includeFields = includeFields
        )
    }

    /**
     * The body may be null and is forwarded unchanged. The result is nullable, like getChannel's.
     */
    @PUT("im/v1/channels/{CHANNEL_ID}/")
    override suspend fun putChannel(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Body body: PapiUpdateJoinConditionsRequest?
    ): PapiChannel? {
        return service.putChannel(channelId = channelId, property = property, body = body)
    }

    /**
     * Channel creation needs wssid in the query alongside property, like the other write calls
     * that take it.
     */
    @POST("im/v1/channels")
    override suspend fun postChannel(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateChannelRequest
    ): PapiChannel {
        return service.postChannel(wssid = wssid, property = property, body = body)
    }

    /**
     * PUT, POST and DELETE on the same members path are separate operations, told apart only by
     * HTTP method.
     */
    @PUT("im/v1/channels/{CHANNEL_ID}/members")
    override suspend fun putChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateChannelRequest
    ): Response<Unit> {
        return service.putChannelMembers(
            channelId = channelId,
            wssid = wssid,
            property = property,
            body = body
        )
    }

    /**
     * skipBanned exists only on this POST variant and is a required Boolean, so it is always sent.
     */
    @POST("im/v1/channels/{CHANNEL_ID}/members")
    override suspend fun postChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("skipBanned") skipBanned: Boolean,
        @Body body: PapiJoinChannelRequest
    ): Response<Unit> {
        return service.postChannelMembers(
            channelId = channelId,
            wssid = wssid,
            property = property,
            skipBanned = skipBanned,
            body = body
        )
    }

    /**
     * userIds is one string and isBanned is required. Both travel as query parameters, since this
     * DELETE carries no body.
     */
    @DELETE("im/v1/channels/{CHANNEL_ID}/members")
    override suspend fun deleteChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("userIds") userIds: String,
        @Query("isBanned") isBanned: Boolean
    ): Response<Unit> {
        return service.deleteChannelMembers(
            channelId = channelId,
            wssid = wssid,
            property = property,
            userIds = userIds,
            isBanned = isBanned
        )
    }

    /**
     * Returns a PapiChannel rather than a list type. userId and role are optional filters and may
     * be null.
     */
    @GET("im/v1/channels/{CHANNEL_ID}/members")
    override suspend fun getChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Query("userId") userId: String?,
        @Query("role") role: String?
    ): PapiChannel {
        return service.getChannelMembers(
            channelId = channelId,
            property = property,
            userId = userId,
            role = role
        )
    }

    /**
     * The `service` String parameter shadows the wrapped-service property, hence `this.service` on
     * the fallback line. The mock from mockGetChannelCategories is checked first and does not
     * depend on either argument.
     */
    override suspend fun getChannelCategories(property: String, service: String): PapiCategories? {
        val result =
            getMockDataDispatcher()?.mockGetChannelCategories?.getChannelCategoriesJsonString()?.let {
                GsonUtils.fromJson(it, PapiCategories::class.java)
                    ?: error("TestablePapiService getChannelCategories parse json invalid.")
            }
        return result ?: this.service.getChannelCategories(property = property, service = service)
    }

    /**
     * offset is typed as String here, while limit is an Int. In getImUsers and getMessages offset
     * is an Int, so a value carried over from those calls needs converting before it is passed in.
     */
    @GET("im/v1/channels")
    override suspend fun getChannels(
        @Query("property") property: String,
        @Query("userId") userId: String?,
        @Query("channelId") channelId: String?,
        @Query("categoryId") categoryId: String?,
        @Query("subject") subject: String?,
        @Query("hashtag") hashtag: String?,
        @Query("channelType") channelType: String?,
        @Query("createdTs") createdTs: String?,
        @Query("creatorId") creatorId: String?,
        @Query("withMemberId") withMemberId: String?,
        @Query("sortBy") sortBy: String?,
        @Query("offset") offset: String?,
        @Query("limit") limit: Int?,
        @Query("withMember") withMember: Boolean,
        @Query("ignoreAccessPolicy") ignoreAccessPolicy: Boolean?
    ): PapiChannels {
        return service.getChannels(
            property = property,
            userId = userId,
            channelId = channelId,
            categoryId = categoryId,
            subject = subject,
            hashtag = hashtag,
            channelType = channelType,
            createdTs = createdTs,
            creatorId = creatorId,
            withMemberId = withMemberId,
            sortBy = sortBy,
            offset = offset,
            limit = limit,
            withMember = withMember,
            ignoreAccessPolicy = ignoreAccessPolicy
        )
    }

    /**
     * The Kotlin name `ecid` is bound to the wire key `sellerEcid`. price is a String, so any
     * number formatting happens before this call.
     */
    @GET("promotions/v1/cupidCampaigns")
    override suspend fun getCupidCampaigns(
        @Query("property") property: String,
        @Query("sellerEcid") ecid: String?,
        @Query("type") type: String?,
        @Query("status") status: String?,
        @Query("groupId") groupId: String?,
        @Query("price") price: String?,
        @Query("customCategory") customCategory: String?,
        @Query("includeAllStore") includeAllStore: Boolean?,
        @Query("isPublic") isPublic: Boolean?,
        @Query("sortBy") sortBy: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): PapiCampaigns {
        return service.getCupidCampaigns(
            property = property,
            ecid = ecid,
            type = type,
            status = status,
            groupId = groupId,
            price = price,
            customCategory = customCategory,
            includeAllStore = includeAllStore,
            isPublic = isPublic,
            sortBy = sortBy,
            offset = offset,
            limit = limit
        )
    }

    /**
     * Mocked from mockFriendApi.getFriends(). type, targetUserId, partnerId and the paging
     * arguments are ignored on the mock path, so paging through a mocked list returns the same
     * parsed page each time.
     */
    override suspend fun getFriends(
        property: String,
        type: String?,
        targetUserId: String?,
        partnerId: String?,
        offset: Int?,
        limit: Int?,
        sortBy: String?
    ): PapiFriends? {
        val result = getMockDataDispatcher()?.mockFriendApi?.getFriends()?.let {
            GsonUtils.fromJson(it, PapiFriends::class.java)
                ?: error("TestablePapiService getFriends parse json invalid.")
        }
        return result ?: service.getFriends(
            property = property,
            type = type,
            targetUserId = targetUserId,
            partnerId = partnerId,
            offset = offset,
            limit = limit,
            sortBy = sortBy
        )
    }

    /**
     * PUT on the same path that addFriend POSTs to; there is no mock here, so it always reaches
     * the wrapped service.
     */
    @PUT("public_im/v1/friends")
    override suspend fun updateFriendRequest(
        @Query("property") property: String,
        @Body body: PapiAddFriendReplyRequest
    ): PapiFriend {
        return service.updateFriendRequest(property = property, body = body)
    }

    /**
     * Mocked from mockFriendApi.deleteFriends(), and the result is a PapiFriends rather than an
     * acknowledgement. While the mock returns JSON, no deletion request is passed on, whatever ids
     * are given.
     */
    override suspend fun deleteFriend(ids: String, property: String): PapiFriends? {
        val result = getMockDataDispatcher()?.mockFriendApi?.deleteFriends()?.let {
            GsonUtils.fromJson(it, PapiFriends::class.java)
                ?: error("TestablePapiService deleteFriend parse json invalid.")
        }
        return result ?: service.deleteFriend(ids = ids, property = property)
    }

    /**
     * The `service` query parameter shadows the property again, so the delegate must be qualified
     * with `this.`.
     */
    @GET("common/v1/random_profiles")
    override suspend fun getRandomUser(
        @Query("property") property: String,
        @Query("entityId") entityId: String,
        @Query("service") service: String,
        @Query("fields") fields: String
    ): PapiRandomUser? {
        return this.service.getRandomUser(
            property = property,
            entityId = entityId,
            service = service,
            fields = fields
        )
    }

    /**
     * In Retrofit's URL resolution, a path that starts with a slash resolves against the host root
     * instead of under the base URL's path, unlike the relative paths used by most methods here.
     */
    @POST("/api/problem/v1/problems")
    override suspend fun reportAbuseMessage(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiReportAbuseRequest
    ): ResponseBody {
        return service.reportAbuseMessage(
            wssid = wssid,
            property = property,
            body = body
        )
    }

    /**
     * Blacklist create, read and delete each take a `service` query string that shadows the
     * wrapped-service property, so all three call `this.service`. Only create and delete carry
     * wssid.
     */
    @POST("user/v1/blacklist")
    override suspend fun postBlacklist(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("service") service: String,
        @Body body: PapiCreateBlacklistRequest
    ): PapiBlacklist? {
        return this.service.postBlacklist(
            wssid = wssid,
            property = property,
            service = service,
            body = body
        )
    }

    /**
     * ownerId is required for the read while userId is optional, so omitting userId leaves the
     * lookup to ownerId alone.
     */
    @GET("user/v1/blacklist")
    override suspend fun getBlacklist(
        @Query("property") property: String,
        @Query("service") service: String,
        @Query("ownerId") ownerId: String,
        @Query("userId") userId: String?
    ): PapiBlacklist? {
        return this.service.getBlacklist(
            property = property,
            service = service,
            ownerId = ownerId,
            userId = userId
        )
    }

    /**
     * userId is nullable here too and is forwarded as given.
     */
    @DELETE("user/v1/blacklist")
    override suspend fun deleteBlacklist(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("service") service: String,
        @Query("userId") userId: String?
    ): PapiBlacklist? {
        return this.service.deleteBlacklist(
            wssid = wssid,
            property = property,
            service = service,
            userId = userId
        )
    }

    /**
     * forceAdd is a required Boolean and always travels with the create request. The result is the
     * nullable announcement list, not a single announcement.
     */
    @POST("im/v1/channels/{channelId}/announcements")
    override suspend fun postAnnouncement(
        @Path("channelId") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("forceAdd") forceAdd: Boolean,
        @Body body: PapiCreateAnnouncementRequest
    ): PapiAnnouncementList? {
        return service.postAnnouncement(
            channelId = channelId,
            wssid = wssid,
            property = property,
            forceAdd = forceAdd,
            body = body
        )
    }

    /**
     * Reuses PapiCreateAnnouncementRequest as the update body and, unlike the POST, has no
     * forceAdd flag.
     */
    @PUT("im/v1/channels/{channelId}/announcements")
    override suspend fun putAnnouncement(
        @Path("channelId") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateAnnouncementRequest
    ): PapiAnnouncementList? {
        return service.putAnnouncement(
            channelId = channelId,
            wssid = wssid,
            property = property,
            body = body
        )
    }

    /**
     * Positional delegation with four Strings in the order channelId, wssid, property, ids. If the
     * wrapped interface reorders them, values swap with no compile error.
     */
    @DELETE("im/v1/channels/{channelId}/announcements")
    override suspend fun deleteAnnouncement(
        @Path("channelId") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("ids") ids: String
    ): PapiAnnouncementList? {
        return service.deleteAnnouncement(channelId, wssid, property, ids)
    }

    /**
     * Beacons return Response<Unit>, so only the status and headers come back.
     */
    @POST("im/v1/beacons")
    override suspend fun postBeacon(
        @Query("property") property: String,
        @Body body: PapiBeaconRequest
    ): Response<Unit> {
        return service.postBeacon(property = property, body = body)
    }

    /**
     * The user id goes into the `{userId}` path segment rather than the query string.
     */
    @GET("im/v1/users/{userId}/qnas")
    override suspend fun getChatQnas(
        @Path("userId") userId: String,
        @Query("property") property: String
    ): PapiAutoQnaList {
        return service.getChatQnas(userId = userId, property = property)
    }

    /**
     * Unlike the other mocked calls, the mock source depends on the arguments. With followerId =
     * "a" and followedId = null, it reads getFollowings(). With followerId = null and followedId =
     * "b", it reads getFollowers(). If both are set or both are null, mocking is skipped and the
     * call goes to the network even when a dispatcher exists.
     */
    override suspend fun getFollowings(
        property: String,
        followerId: String?,
        followedId: String?,
        offset: Int?,
        limit: Int?,
        sortBy: String?
    ): PapiFollowings? {
        // A nullable var so the let block below can assign it. It stays null whenever no mock JSON
        // was picked.
        var result: PapiFollowings? = null
        // Only a follower id asks for followings, only a followed id asks for followers
        val mockedResult: String? = if (followerId != null && followedId == null) {
            getMockDataDispatcher()?.mockFollowingApi?.getFollowings()
        } else if (followerId == null && followedId != null) {
            getMockDataDispatcher()?.mockFollowingApi?.getFollowers()
        } else {
            null
        }

        // As in the other mocked methods, a JSON string that parses to null throws through error()
        // instead of falling back.
        mockedResult?.let {
            result = GsonUtils.fromJson(
                it,
                PapiFollowings::class.java
            ) ?: error("TestablePapiService getFollowings parse json failed.")
        }

        // Reached with a null result either because no branch chose a mock or because the chosen
        // mock returned no JSON.
        return result ?: service.getFollowings(
            property = property,
            followerId = followerId,
            followedId = followedId,
            offset = offset,
            limit = limit,
            sortBy = sortBy
        )
    }

    /**
     * The result is nullable, while deleteFollowings below always returns a non-null
     * PapiFollowings.
     */
    @POST("public_im/v1/followings")
    override suspend fun addFollowing(
        @Query("property") property: String,
        @Body body: PapiAddFollowingRequest
    ): PapiFollowing? {
        return service.addFollowing(property = property, body = body)
    }

    /**
     * followedIds is a single string passed by name; no mock applies, unlike getFollowings.
     */
    @DELETE("public_im/v1/followings")
    override suspend fun deleteFollowings(
        @Query("property") property: String,
        @Query("followedIds") followedIds: String
    ): PapiFollowings {
        return service.deleteFollowings(
            property = property,
            followedIds = followedIds
        )
    }

    /**
     * Returns Response wrapping a model, so the caller gets both the HTTP status and the decoded
     * throttle data. The `service` parameter shadows the property, hence `this.service`.
     */
    @POST("common/v1/throttles")
    override suspend fun checkServiceThrottle(
        @Query("service") service: String,
        @Query("action") action: String
    ): Response<PapiServiceThrottle> {
        return this.service.checkServiceThrottle(service = service, action = action)
    }

    /**
     * Positional: property, then userIds, both Strings. The wrapped interface must keep that
     * order.
     */
    @GET("public_im/v1/followings/isFollowedByMe")
    override suspend fun getIsFollowedByMe(
        @Query("property") property: String,
        @Query("userIds") userIds: String
    ): PapiIsFollowedByMeResult {
        return service.getIsFollowedByMe(property, userIds)
    }

    /**
     * Same positional shape and order as getIsFollowedByMe.
     */
    @GET("public_im/v1/friends/friendTypesByMe")
    override suspend fun getFriendTypesByMe(
        @Query("property") property: String,
        @Query("userIds") userIds: String
    ): PapiFriendTypes {
        return service.getFriendTypesByMe(property, userIds)
    }

    /**
     * ids is nullable and passed by position after property.
     */
    @GET("im/v1/stickers")
    override suspend fun getStickers(
        @Query("property") property: String,
        @Query("ids") ids: String?
    ): PapiStickerSet {
        return service.getStickers(property, ids)
    }

    /**
     * Four String arguments passed by position (property, device, language, keys). Their order in
     * the wrapped interface is all that keeps, for example, language and keys from being
     * exchanged.
     */
    @GET("common/v1/localization")
    override suspend fun getLocalization(
        @Query("property") property: String,
        @Query("device") device: String,
        @Query("language") language: String,
        @Query("keys") keys: String
    ): PapiL10nStringList {
        return service.getLocalization(property, device, language, keys)
    }

    /**
     * The plural request type produces a single PapiCreateScheduledMessageOrder result. The
     * arguments are passed by position in the order wssid, property, body.
     */
    @POST("im/v1/scheduledMessageOrders")
    override suspend fun postScheduledMessageOrders(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateScheduledMessageOrdersRequest
    ): PapiCreateScheduledMessageOrder {
        return service.postScheduledMessageOrders(wssid, property, body)
    }

    /**
     * limit is a String here, and all five arguments are Strings passed by position, so only the
     * wrapped interface's parameter order keeps queryTime and queryDirection from being swapped.
     */
    @GET("im/v1/scheduledMessageOrders")
    override suspend fun getScheduledMessageOrders(
        @Query("property") property: String,
        @Query("channelId") channelId: String,
        @Query("queryTime") queryTime: String,
        @Query("queryDirection") queryDirection: String,
        @Query("limit") limit: String
    ): PapiCreateScheduledMessageOrders {
        return service.getScheduledMessageOrders(property, channelId, queryTime, queryDirection, limit)
    }

    /**
     * scheduleId fills the `{scheduleId}` path segment and is passed by name.
     */
    @GET("im/v1/scheduledMessageOrders/{scheduleId}")
    override suspend fun getScheduledMessageOrder(
        @Path("scheduleId") scheduleId: String,
        @Query("property") property: String
    ): PapiCreateScheduledMessageOrder {
        return service.getScheduledMessageOrder(scheduleId = scheduleId, property = property)
    }

    /**
     * DELETE on the same per-order path as the single read, with wssid added to the query.
     */
    @DELETE("im/v1/scheduledMessageOrders/{scheduleId}")
    override suspend fun deleteScheduledMessageOrders(
        @Path("scheduleId") scheduleId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String
    ): Response<Unit> {
        return service.deleteScheduledMessageOrders(
            scheduleId = scheduleId,
            wssid = wssid,
            property = property
        )
    }

    /**
     * POST on the feelingCounts path returns only a status, while the GET on the same path further
     * down returns PapiChannelFeelingCounts.
     */
    @POST("public_im/v1/channels/{CHANNEL_ID}/feelingCounts")
    override suspend fun postChannelFeelingCounts(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Body body: PapiChannelFeelingRequest
    ): Response<Unit> {
        return service.postChannelFeelingCounts(
            channelId = channelId,
            property = property,
            body = body
        )
    }

    /**
     * Takes no channel id, unlike the per-channel feeling calls around it.
     */
    @GET("public_im/v1/channels/feelings")
    override suspend fun getChannelFeelings(@Query("property") property: String): PapiChannelFeelings {
        return service.getChannelFeelings(property = property)
    }

    @GET("public_im/v1/channels/{CHANNEL_ID}/feelingCounts")
    override suspend fun getChannelFeelingCounts(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String
    ): PapiChannelFeelingCounts {
        return service.getChannelFeelingCounts(
            channelId = channelId,
            property = property
        )
    }

    /**
     * Positional, in the order channelId then property.
     */
    @GET("public_im/v1/channels/{CHANNEL_ID}/functions")
    override suspend fun getChannelFunctions(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String
    ): PapiChannelFunctions {
        return service.getChannelFunctions(channelId, property)
    }

    /**
     * Lottery paths begin with a slash and so resolve against the host root. Arguments are passed
     * by position in the order wssid, property, body.
     */
    @POST("/api/lottery/v1/lotteryEvents")
    override suspend fun postLottery(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateLotteryRequest
    ): PapiLottery {
        return service.postLottery(wssid, property, body)
    }

    /**
     * The lottery id fills `{id}`; the other arguments are passed by position after it.
     */
    @PUT("/api/lottery/v1/lotteryEvents/{id}")
    override suspend fun putLottery(
        @Path("id") id: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateLotteryRequest
    ): PapiLottery {
        return service.putLottery(id, wssid, property, body)
    }

    /**
     * Unlike create and update, deletion sends no wssid.
     */
    @DELETE("/api/lottery/v1/lotteryEvents/{id}")
    override suspend fun deleteLottery(
        @Path("id") id: String,
        @Query("property") property: String
    ): Response<Unit> {
        return service.deleteLottery(id, property)
    }

    /**
     * Reads one lottery by id and returns the non-null PapiLottery type.
     */
    @GET("/api/lottery/v1/lotteryEvents/{id}")
    override suspend fun getLottery(
        @Path("id") id: String,
        @Query("property") property: String
    ): PapiLottery {
        return service.getLottery(id, property)
    }

    /**
     * serviceId is a required String passed by position after property.
     */
    @GET("/api/lottery/v1/cancelReasons")
    override suspend fun getLotteryCancelReasons(
        @Query("property") property: String,
        @Query("serviceId") serviceId: String
    ): PapiLotteryCancelReasonList {
        return service.getLotteryCancelReasons(property, serviceId)
    }

    /**
     * Only property is sent. The answer is a PapiPermissions model rather than a raw Response.
     */
    @GET("public_im/v1/permissions")
    override suspend fun checkPermissions(@Query("property") property: String): PapiPermissions {
        return service.checkPermissions(property)
    }

    @DELETE("im/v1/users/@me/phone")
    override suspend fun deleteUserPhone(
        @Query("wssid") wssid: String,
        @Query("property") property: String
    ) {
        return service.deleteUserPhone(wssid, property)
    }
}
