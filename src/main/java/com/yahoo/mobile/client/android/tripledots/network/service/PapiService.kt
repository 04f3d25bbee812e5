/*
 * Declares the HTTP calls to the papi host as Retrofit suspend functions, so each function becomes
 * one request with its annotation's method and path. Every call except getWssid and
 * checkServiceThrottle carries a property query, and many calls that change data also carry a
 * wssid query, both supplied by the caller. Query arguments that are null are left out of the URL,
 * while non-null Boolean ones are always sent as true or false. Results come in three shapes: a
 * parsed model, where an error status throws; a Response, which leaves the status to the caller;
 * or a raw ResponseBody, which the caller parses itself.
 */
package com.yahoo.mobile.client.android.tripledots.network.service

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
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cPhoneInfoResponse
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
 * The Retrofit interface of the papi host (TDSEnvironment.ApiEnv.papiHost). Calls go through
 * [TestablePapiService], which may answer some of them from mock data.
 */
interface PapiService {
    /**
     * At WARNING level existing callers still compile and only get a warning at each use.
     */
    @Deprecated(
        message = "will replace by getUserInfo() in the GraphQLService",
        level = DeprecationLevel.WARNING
    )
    /**
     * The users query takes one string, so a caller asking for several users joins their ids into
     * it before the call.
     */
    @GET("user/v1/profiles")
    suspend fun getUserInfo(
        @Query("property") property: String,
        @Query("users") users: String,
        @Query("service") service: String
    ): PapiUserInfoList?

    @GET("public_im/v1/blocklist/download")
    suspend fun getUserBlockList(@Query("property") property: String): PapiUserBlockList

    /**
     * Blocking sends the users in a request body, while deleteBlockUser unblocks through a query
     * on the same path; both return the same response type.
     */
    @POST("public_im/v1/blocklist")
    suspend fun postBlockUser(
        @Query("property") property: String,
        @Body body: PapiBlockUserListRequest
    ): PapiBlockUserListResponse

    /**
     * blockedIds is a single string, so unblocking several users at once means joining their ids
     * before the call.
     */
    @DELETE("public_im/v1/blocklist")
    suspend fun deleteBlockUser(
        @Query("blockedIds") id: String,
        @Query("property") property: String
    ): PapiBlockUserListResponse

    @GET("im/v1/users/@me/phone")
    suspend fun getC2cPhoneInfo(@Query("property") property: String): C2cPhoneInfoResponse?

    @GET("im/v1/users/{userId}")
    suspend fun getImUser(
        @Path("userId") userId: String,
        @Query("property") property: String,
        @Query("includeFields") includeFields: String?
    ): PapiImUser

    /**
     * userIds, profileId and offset are all optional, and any left null drops out of the query;
     * the Kotlin name profileIds sends the singular key profileId.
     */
    @GET("im/v1/users")
    suspend fun getImUsers(
        @Query("property") property: String,
        @Query("userIds") userIds: String?,
        @Query("profileId") profileIds: String?,
        @Query("offset") offset: Int?
    ): PapiImUserList

    /**
     * A lookup sent as POST, with the phone numbers in the body rather than the URL; it returns
     * the same list type as getImUsers.
     */
    @POST("public_im/v1/users/searchByPhones")
    suspend fun getImUsersByPhones(
        @Query("property") property: String,
        @Body body: PapiSearchByPhonesRequest
    ): PapiImUserList

    /**
     * Adds through POST, while updateFriendRequest uses PUT and deleteFriend uses DELETE on the
     * same path.
     */
    @POST("public_im/v1/friends")
    suspend fun addFriend(
        @Query("property") property: String,
        @Body body: PapiAddFriendRequest
    ): PapiFriend

    /**
     * wssid is required here, as on many calls that change data; Retrofit URL-encodes the userId
     * value before putting it into the path.
     */
    @PUT("im/v1/users/{userId}")
    suspend fun putImUser(
        @Path("userId") userId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateUserRequest
    ): PapiImUser?

    @GET("im/v1/messages")
    suspend fun getMessages(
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
    ): ResponseBody

    /**
     * onlyValidate is omitted when null; the key withExtendImages carries
     * enableMediaLongExpiryDate, and both it and withMaskedMessage are always sent.
     */
    @POST("im/v1/messages")
    suspend fun postMessage(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("onlyValidate") onlyValidate: Boolean?,
        @Query("withMaskedMessage") withMaskedMessage: Boolean,
        @Query("withExtendImages") enableMediaLongExpiryDate: Boolean,
        @Body body: PapiSendMessageRequest
    ): PapiMessage

    /**
     * The message id travels in the query, not the path; the Response result lets the caller check
     * the status without an exception, and any body is dropped.
     */
    @POST("im/v1/feeling/notify")
    suspend fun postFeeling(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("msgId") msgId: String,
        @Body body: PapiSendFeelingRequest
    ): Response<Unit>

    /**
     * msgId may be null and is then left out of the query, while channelId and type are always
     * sent.
     */
    @DELETE("im/v1/messages")
    suspend fun deleteMessage(
        @Query("wssid") wssid: String,
        @Query("channelId") channelId: String,
        @Query("property") property: String,
        @Query("msgId") msgId: String?,
        @Query("type") type: String
    ): Response<Unit>

    /**
     * Sends no query at all and returns the raw body unparsed, so the caller reads the value out
     * of it.
     */
    @GET("im/v1/wssid")
    suspend fun getWssid(): ResponseBody

    /**
     * Like getWssid, returns the raw body for the caller to parse; partner and property are both
     * required.
     */
    @GET("im/v1/apiTokens")
    suspend fun getToken(
        @Query("partner") partner: String,
        @Query("property") property: String
    ): ResponseBody

    @PUT("im/v1/channels/{CHANNEL_ID}/readInfo")
    suspend fun putReadInfo(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateReadInfoRequest
    ): Response<Unit>

    /**
     * includeFields is optional and dropped from the query when null.
     */
    @GET("im/v1/channels/{CHANNEL_ID}")
    suspend fun getChannel(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Query("includeFields") includeFields: String?
    ): PapiChannel?

    @PUT("im/v1/channels/{CHANNEL_ID}/")
    suspend fun putChannel(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Body body: PapiUpdateJoinConditionsRequest?
    ): PapiChannel?

    @POST("im/v1/channels")
    suspend fun postChannel(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateChannelRequest
    ): PapiChannel

    /**
     * PUT, POST, DELETE and GET on this one members path update, add, remove and read members; the
     * write calls all need wssid.
     */
    @PUT("im/v1/channels/{CHANNEL_ID}/members")
    suspend fun putChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateChannelRequest
    ): Response<Unit>

    /**
     * skipBanned is a non-null Boolean and is therefore always sent, as true or false.
     */
    @POST("im/v1/channels/{CHANNEL_ID}/members")
    suspend fun postChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("skipBanned") skipBanned: Boolean,
        @Body body: PapiJoinChannelRequest
    ): Response<Unit>

    /**
     * userIds is one string holding every id to remove; isBanned is always sent.
     */
    @DELETE("im/v1/channels/{CHANNEL_ID}/members")
    suspend fun deleteChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("userIds") userIds: String,
        @Query("isBanned") isBanned: Boolean
    ): Response<Unit>

    /**
     * Returns a PapiChannel rather than a member list; userId and role are omitted when null.
     */
    @GET("im/v1/channels/{CHANNEL_ID}/members")
    suspend fun getChannelMembers(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Query("userId") userId: String?,
        @Query("role") role: String?
    ): PapiChannel

    /**
     * service is required next to property, unlike the other channel calls.
     */
    @GET("im/v1/channels/categories")
    suspend fun getChannelCategories(
        @Query("property") property: String,
        @Query("service") service: String
    ): PapiCategories?

    @GET("im/v1/channels")
    suspend fun getChannels(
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
        @Query("ignoreAccessPolicy") ignoreAccessPolicy: Boolean? = null
    ): PapiChannels

    /**
     * Every filter is optional and dropped when null; the Kotlin name ecid sends the key
     * sellerEcid, and offset with limit pages the result.
     */
    @GET("promotions/v1/cupidCampaigns")
    suspend fun getCupidCampaigns(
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
    ): PapiCampaigns

    /**
     * type, targetUserId and partnerId filter, offset and limit page, sortBy orders; each is
     * omitted when null.
     */
    @GET("public_im/v1/friends")
    suspend fun getFriends(
        @Query("property") property: String,
        @Query("type") type: String?,
        @Query("targetUserId") targetUserId: String?,
        @Query("partnerId") partnerId: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("sortBy") sortBy: String?
    ): PapiFriends?

    @PUT("public_im/v1/friends")
    suspend fun updateFriendRequest(
        @Query("property") property: String,
        @Body body: PapiAddFriendReplyRequest
    ): PapiFriend

    /**
     * ids is a single string, so several friends can be removed in one call.
     */
    @DELETE("public_im/v1/friends")
    suspend fun deleteFriend(
        @Query("ids") ids: String,
        @Query("property") property: String
    ): PapiFriends?

    @GET("common/v1/random_profiles")
    suspend fun getRandomUser(
        @Query("property") property: String,
        @Query("entityId") entityId: String,
        @Query("service") service: String,
        @Query("fields") fields: String
    ): PapiRandomUser?

    @POST("/api/problem/v1/problems")
    suspend fun reportAbuseMessage(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiReportAbuseRequest
    ): ResponseBody

    /**
     * The three blacklist calls share one path and differ by HTTP method; getBlacklist requires
     * ownerId, while the delete names its user through an optional userId.
     */
    @POST("user/v1/blacklist")
    suspend fun postBlacklist(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("service") service: String,
        @Body body: PapiCreateBlacklistRequest
    ): PapiBlacklist?

    @GET("user/v1/blacklist")
    suspend fun getBlacklist(
        @Query("property") property: String,
        @Query("service") service: String,
        @Query("ownerId") ownerId: String,
        @Query("userId") userId: String?
    ): PapiBlacklist?

    @DELETE("user/v1/blacklist")
    suspend fun deleteBlacklist(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("service") service: String,
        @Query("userId") userId: String?
    ): PapiBlacklist?

    @POST("im/v1/channels/{channelId}/announcements")
    suspend fun postAnnouncement(
        @Path("channelId") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("forceAdd") forceAdd: Boolean,
        @Body body: PapiCreateAnnouncementRequest
    ): PapiAnnouncementList?

    @PUT("im/v1/channels/{channelId}/announcements")
    suspend fun putAnnouncement(
        @Path("channelId") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateAnnouncementRequest
    ): PapiAnnouncementList?

    @DELETE("im/v1/channels/{channelId}/announcements")
    suspend fun deleteAnnouncement(
        @Path("channelId") channelId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Query("ids") ids: String
    ): PapiAnnouncementList?

    @POST("im/v1/beacons")
    suspend fun postBeacon(
        @Query("property") property: String,
        @Body body: PapiBeaconRequest
    ): Response<Unit>

    /**
     * The user id is the path segment right before qnas, URL-encoded by Retrofit.
     */
    @GET("im/v1/users/{userId}/qnas")
    suspend fun getChatQnas(
        @Path("userId") userId: String,
        @Query("property") property: String
    ): PapiAutoQnaList

    /**
     * A call may set either id filter, both or neither; those left null drop out of the query, as
     * do the paging and sort values.
     */
    @GET("public_im/v1/followings")
    suspend fun getFollowings(
        @Query("property") property: String,
        @Query("followerId") followerId: String?,
        @Query("followedId") followedId: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("sortBy") sortBy: String?
    ): PapiFollowings?

    @POST("public_im/v1/followings")
    suspend fun addFollowing(
        @Query("property") property: String,
        @Body body: PapiAddFollowingRequest
    ): PapiFollowing?

    @DELETE("public_im/v1/followings")
    suspend fun deleteFollowings(
        @Query("property") property: String,
        @Query("followedIds") followedIds: String
    ): PapiFollowings

    /**
     * Sends no property; the Response wrapper lets the caller read the status code as well as the
     * parsed body, and an error status does not throw.
     */
    @POST("common/v1/throttles")
    suspend fun checkServiceThrottle(
        @Query("service") service: String,
        @Query("action") action: String
    ): Response<PapiServiceThrottle>

    /**
     * userIds is one string, so the follow state of many users comes back from one request.
     */
    @GET("public_im/v1/followings/isFollowedByMe")
    suspend fun getIsFollowedByMe(
        @Query("property") property: String,
        @Query("userIds") userIds: String
    ): PapiIsFollowedByMeResult

    /**
     * Same shape as getIsFollowedByMe: one joined string of userIds, one request for all of them.
     */
    @GET("public_im/v1/friends/friendTypesByMe")
    suspend fun getFriendTypesByMe(
        @Query("property") property: String,
        @Query("userIds") userIds: String
    ): PapiFriendTypes

    /**
     * ids is optional; when null the query carries only property.
     */
    @GET("im/v1/stickers")
    suspend fun getStickers(
        @Query("property") property: String,
        @Query("ids") ids: String?
    ): PapiStickerSet

    /**
     * All four queries are required; keys is one string listing every key wanted in this request.
     */
    @GET("common/v1/localization")
    suspend fun getLocalization(
        @Query("property") property: String,
        @Query("device") device: String,
        @Query("language") language: String,
        @Query("keys") keys: String
    ): PapiL10nStringList

    /**
     * Sends a request body of the plural type yet parses the answer as a single
     * PapiCreateScheduledMessageOrder.
     */
    @POST("im/v1/scheduledMessageOrders")
    suspend fun postScheduledMessageOrders(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateScheduledMessageOrdersRequest
    ): PapiCreateScheduledMessageOrder

    /**
     * All five queries are required and sent as strings, limit included, unlike the Int limits
     * elsewhere.
     */
    @GET("im/v1/scheduledMessageOrders")
    suspend fun getScheduledMessageOrders(
        @Query("property") property: String,
        @Query("channelId") channelId: String,
        @Query("queryTime") queryTime: String,
        @Query("queryDirection") queryDirection: String,
        @Query("limit") limit: String
    ): PapiCreateScheduledMessageOrders

    /**
     * Reads one order by the scheduleId in the path; deleteScheduledMessageOrders uses the same
     * path.
     */
    @GET("im/v1/scheduledMessageOrders/{scheduleId}")
    suspend fun getScheduledMessageOrder(
        @Path("scheduleId") scheduleId: String,
        @Query("property") property: String
    ): PapiCreateScheduledMessageOrder

    /**
     * Needs wssid like postScheduledMessageOrders; the result is only a Response, so the caller
     * checks its status.
     */
    @DELETE("im/v1/scheduledMessageOrders/{scheduleId}")
    suspend fun deleteScheduledMessageOrders(
        @Path("scheduleId") scheduleId: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String
    ): Response<Unit>

    /**
     * This POST and getChannelFeelingCounts share one path, one sending a feeling request body,
     * the other reading the counts.
     */
    @POST("public_im/v1/channels/{CHANNEL_ID}/feelingCounts")
    suspend fun postChannelFeelingCounts(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String,
        @Body body: PapiChannelFeelingRequest
    ): Response<Unit>

    /**
     * No channel in the path: the list is asked for per property only.
     */
    @GET("public_im/v1/channels/feelings")
    suspend fun getChannelFeelings(@Query("property") property: String): PapiChannelFeelings

    /**
     * Reads back the counts that postChannelFeelingCounts sends to the same path.
     */
    @GET("public_im/v1/channels/{CHANNEL_ID}/feelingCounts")
    suspend fun getChannelFeelingCounts(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String
    ): PapiChannelFeelingCounts

    /**
     * Takes the channel only through the path, plus the property query.
     */
    @GET("public_im/v1/channels/{CHANNEL_ID}/functions")
    suspend fun getChannelFunctions(
        @Path("CHANNEL_ID") channelId: String,
        @Query("property") property: String
    ): PapiChannelFunctions

    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL; the other lottery calls and reportAbuseMessage do the same.
     */
    @POST("/api/lottery/v1/lotteryEvents")
    suspend fun postLottery(
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiCreateLotteryRequest
    ): PapiLottery

    /**
     * Updates the lottery named by id; wssid is required here but not on deleteLottery.
     */
    @PUT("/api/lottery/v1/lotteryEvents/{id}")
    suspend fun putLottery(
        @Path("id") id: String,
        @Query("wssid") wssid: String,
        @Query("property") property: String,
        @Body body: PapiUpdateLotteryRequest
    ): PapiLottery

    /**
     * Sends no wssid, unlike postLottery and putLottery, and leaves the status check to the
     * caller.
     */
    @DELETE("/api/lottery/v1/lotteryEvents/{id}")
    suspend fun deleteLottery(
        @Path("id") id: String,
        @Query("property") property: String
    ): Response<Unit>

    @GET("/api/lottery/v1/lotteryEvents/{id}")
    suspend fun getLottery(
        @Path("id") id: String,
        @Query("property") property: String
    ): PapiLottery

    /**
     * serviceId is required next to property.
     */
    @GET("/api/lottery/v1/cancelReasons")
    suspend fun getLotteryCancelReasons(
        @Query("property") property: String,
        @Query("serviceId") serviceId: String
    ): PapiLotteryCancelReasonList

    /**
     * Sends property alone and parses the answer into PapiPermissions, so an error status throws.
     */
    @GET("public_im/v1/permissions")
    suspend fun checkPermissions(@Query("property") property: String): PapiPermissions

    /**
     * Declares no return type, so the body is discarded, while an error status still surfaces as
     * an exception.
     */
    @DELETE("im/v1/users/@me/phone")
    suspend fun deleteUserPhone(
        @Query("wssid") wssid: String,
        @Query("property") property: String
    )
}
