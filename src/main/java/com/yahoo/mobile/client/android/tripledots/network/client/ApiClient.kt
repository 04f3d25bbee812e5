package com.yahoo.mobile.client.android.tripledots.network.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.tripledots.ChannelMemberRole
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.GroupChannelVerificationRule
import com.yahoo.mobile.client.android.tripledots.model.ImUsers
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelJoinConditionQuestion
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelJoinConditions
import com.yahoo.mobile.client.android.tripledots.model.PapiCreateChannelPassword
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.TDSRichContent
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlockUser
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlockUserListRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlockUserListResponse
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateChannelRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateScheduledMessageOrder
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateScheduledMessageOrdersRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiJoinChannelRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiMessage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiPagination
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateChannelRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateReadInfoRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateUserRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.toScheduledMessage
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiChannelConverter
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiChannelListConverter
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiImUserConverter
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiMessageConverter
import com.yahoo.mobile.client.android.tripledots.TDSChannelMemberRole
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.Announcements
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.FeelingBody
import com.yahoo.mobile.client.android.tripledots.model.L10nStrings
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSendMessageRequest
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.UserInfoData
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAddFollowingRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAnnouncementList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBeaconRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCategories
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelFeelingRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateAnnouncementRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowing
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowings
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriendTypeByMe
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiIsFollowedByMe
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiLotteryCancelReasonList
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiPermissions
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiReportAbuseRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSearchByPhonesRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSendFeelingRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiUpdateLotteryRequest
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiAnnouncementConverter
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiChannelFeelingConverter
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiLocalizationConverter
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiLotteryConverter
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cPhoneInfoResponse
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAddFriendReplyRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAddFriendRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriends
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiRandomUser
import com.yahoo.mobile.client.android.tripledots.criteria.papi.PapiSort
import com.yahoo.mobile.client.android.tripledots.TDSConst
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.applyDefault
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameCredentialInfo
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.network.service.PixelFrameService
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectQueryResult
import com.yahoo.mobile.client.android.tripledots.model.gql.DsDailyCheckIn
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBannerResult
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponResult
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityPermission
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCouponResult
import com.yahoo.mobile.client.android.tripledots.model.gql.CouponCampaignsResult
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategory
import com.yahoo.mobile.client.android.tripledots.model.gql.P13nEntityResult
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularCategory
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopicResult
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.network.TDSApiClientMockHelper
import com.yahoo.mobile.client.android.tripledots.network.service.EcGraphQLService
import com.yahoo.mobile.client.android.tripledots.network.service.GraphQLService
import com.yahoo.mobile.client.android.tripledots.network.service.TestEcGraphQLService
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateLotteryRequest
import com.yahoo.mobile.client.android.tripledots.model.Blacklist
import com.yahoo.mobile.client.android.tripledots.model.Sticker
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlacklist
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateBlacklistRequest
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiImage
import java.util.Locale
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import retrofit2.Response
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.Token
import com.yahoo.mobile.client.android.tripledots.network.DefaultApiCredentialProvider
import com.yahoo.mobile.client.android.tripledots.network.asInterceptor
import com.yahoo.mobile.client.android.tripledots.network.service.PapiService
import com.yahoo.mobile.client.android.tripledots.network.service.TestablePapiService
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient
import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta
import com.yahoo.mobile.client.android.tripledots.utils.HtmlUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The entry point of the chat's HTTP calls. The clients are built on first use against the hosts
 * of the current [TDSEnvironment.ApiEnv], with the credentials of the current user profile added
 * to every request.
 */
object ApiClient {

    /**
     * Serializes token fetches, see fetchAndUpdateTokenBlock.
     */
    internal val mutex = Mutex()

    private val cookieHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(DefaultApiCredentialProvider().asInterceptor())
            .also { builder -> TDSEnvironment.config.httpClientConfiguration?.applyTo(builder) }
            .build()
    }

    /**
     * The host that every service calls instead of its own while a mock service runs.
     */
    @Volatile
    private var mockEndPoint: String? = null

    @Volatile
    private var cachedPapiClient: PapiClient? = null

    private fun createPapiService(): PapiService =
        TestablePapiService(
            Retrofit.Builder()
                .baseUrl(mockEndPoint ?: TDSEnvironment.config.apiEnv.papiHost)
                .client(cookieHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PapiService::class.java)
        )

    /**
     * Built on first use, and again after a mock service started or stopped.
     */
    internal val papiClient: PapiClient
        get() = cachedPapiClient ?: synchronized(this) {
            cachedPapiClient ?: PapiClient(createPapiService()) { TDSEnvironment.configProvider.papiProperty }
                .also { cachedPapiClient = it }
        }

    fun getHttpClientWithCookie(): OkHttpClient = cookieHttpClient

    /**
     * Every HTTP client of the chat, e.g. for a test to wait until they are idle.
     */
    fun getHttpClients(): List<OkHttpClient> = listOf(cookieHttpClient)

    /**
     * Sends the calls of every service to [endPoint] until [stopMockService].
     */
    fun startMockService(endPoint: String) {
        TDSLog.i(TAG, "startMockService($endPoint)")
        mockEndPoint = endPoint
        resetClients()
    }

    fun stopMockService() {
        TDSLog.i(TAG, "stopMockService()")
        mockEndPoint = null
        resetClients()
    }

    /**
     * The papi calls answer from the mock papi dispatcher of [TDSApiClientMockHelper] from now on.
     */
    fun startMockPapiService() {
        TDSLog.i(TAG, "startMockPapiService()")
        resetClients()
    }

    /**
     * The GraphQL calls answer from the mock GraphQL dispatcher of [TDSApiClientMockHelper] from
     * now on.
     */
    fun startMockGraphQLService() {
        TDSLog.i(TAG, "startMockGraphQLService()")
        resetClients()
    }

    /**
     * The EC GraphQL calls answer from the mock EC GraphQL dispatcher of [TDSApiClientMockHelper]
     * from now on.
     */
    fun startMockEcGqlService() {
        TDSLog.i(TAG, "startMockEcGqlService()")
        resetClients()
    }

    @Volatile
    private var cachedGqlClient: GqlClient? = null

    @Volatile
    private var cachedEcGraphQLService: EcGraphQLService? = null

    private fun createRetrofit(host: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(mockEndPoint ?: host)
            .client(cookieHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * The GraphQL gateway calls; built on first use, and again after a mock service started or
     * stopped.
     */
    internal val gqlClient: GqlClient
        get() = cachedGqlClient ?: synchronized(this) {
            cachedGqlClient ?: GqlClient(
                createRetrofit(TDSEnvironment.config.apiEnv.gqlHost).create(GraphQLService::class.java),
                { TDSEnvironment.configProvider.papiProperty },
                { TDSEnvironment.property?.first?.value }
            ).also { cachedGqlClient = it }
        }

    /**
     * The shopping GraphQL calls; they answer from the mock dispatcher while one is set.
     */
    private val ecGraphQLService: EcGraphQLService
        get() = cachedEcGraphQLService ?: synchronized(this) {
            cachedEcGraphQLService ?: createRetrofit(TDSEnvironment.config.apiEnv.ecGqlHost)
                .create(EcGraphQLService::class.java)
                .let { service ->
                    if (TDSApiClientMockHelper.mockEcGraphServiceDispatcher != null) TestEcGraphQLService(service) else service
                }
                .also { cachedEcGraphQLService = it }
        }

    @Volatile
    private var cachedPixelFrameClient: PixelFrameClient? = null

    /**
     * The media host calls, against the PixelFrame host of the current environment.
     */
    private val pixelFrameClient: PixelFrameClient
        get() = cachedPixelFrameClient ?: synchronized(this) {
            cachedPixelFrameClient ?: PixelFrameClient(
                createRetrofit(TDSEnvironment.config.pixelFrameEnv.endpoint).create(PixelFrameService::class.java)
            ).also { cachedPixelFrameClient = it }
        }

    @Synchronized
    private fun resetClients() {
        cachedPixelFrameClient = null
        cachedPapiClient = null
        cachedGqlClient = null
        cachedEcGraphQLService = null
    }

    /**
     * The wssid of the current session: the stored crumb, or else a new one from the papi host,
     * asked up to [maxRetryTimes] more times when the host fails.
     */
    suspend fun getWssidWithRetry(caller: String, maxRetryTimes: Int = WSSID_MAXIMUM_RETRY_TIMES): String =
        coroutineScope {
            currentCrumbBlock()?.takeIf { it.isNotEmpty() }?.let { return@coroutineScope it }
            var retryTimesRemaining = maxRetryTimes
            while (true) {
                try {
                    val wssid = papiClient.getWssid()
                    updateCrumbBlock(wssid)
                    return@coroutineScope wssid
                } catch (error: Throwable) {
                    TDSLog.w(TAG, "getWssidWithRetry(called by $caller) failed, retryTimesRemaining=$retryTimesRemaining")
                    if (retryTimesRemaining <= 0) {
                        clearCrumbBlock()
                        throw error
                    }
                    retryTimesRemaining--
                    delay(WSSID_RETRY_DELAY_MS)
                }
            }
            @Suppress("UNREACHABLE_CODE")
            error("unreachable")
        }

    /**
     * The IM token of a B2b user. The papi host knows the user by the credentials of the
     * profile, which every request carries; the token is given for the profile's IM user.
     */
    suspend fun getTokenForB2bUser(userProfile: TDSUserProfile?): Token {
        val b2bUser = checkNotNull(userProfile?.b2bUser) { "getTokenForB2bUser(): no B2b user" }
        val token = papiClient.getToken(getWssidWithRetry(caller = "getTokenForB2bUser"), "JK")
        return if (token.imUserId == null) token.copy(imUserId = b2bUser.imUserId) else token
    }

    private const val TAG = "ApiClient"

    private const val WSSID_MAXIMUM_RETRY_TIMES = 2

    private const val WSSID_RETRY_DELAY_MS = 500L

    /**
     * @param userId the IM user id, or "@me" for the current user
     * @param includeFields the extra fields to return, comma-separated
     */
    suspend fun getImUser(userId: String, includeFields: String? = null): TDSImUser =
        papiClient.getImUser(userId, includeFields)

    // region papi calls

    private val papiService: PapiService
        get() = papiClient.service

    private val property: String
        get() = papiClient.property

    private val gson = Gson()

    /**
     * Runs a papi call; its failures come out as a [TDSRequestException] (cancellation is passed
     * on as it is).
     */
    private inline fun <T> request(block: () -> T): T =
        try {
            block()
        } catch (error: CancellationException) {
            throw error
        } catch (error: TDSRequestException) {
            throw error
        } catch (error: Throwable) {
            throw TDSRequestException.Factory.create(error)
        }

    private fun Response<*>.checkSuccessful() {
        if (!isSuccessful) throw TDSRequestException.Factory.create(HttpException(this))
    }

    /**
     * Throws when the papi host throttles [type] for now, so that no request of it is made.
     */
    suspend fun checkServiceThrottle(type: ServiceThrottleType) = request {
        papiService.checkServiceThrottle(service = property, action = type.value).checkSuccessful()
    }

    /**
     * The auto Q&A entries [userId] set up for the chats with them.
     */
    suspend fun getAutoQnaList(userId: String): List<TDSAutoQna> = request {
        papiService.getChatQnas(userId, property).qnaList.orEmpty().map { qna ->
            TDSAutoQna(
                answer = qna.answer,
                appId = qna.appId,
                qnaOwner = qna.qnaOwner,
                askerId = qna.askerId,
                createdTs = qna.createdTs,
                qnaId = qna.qnaId,
                question = qna.question,
                rank = qna.rank,
                richAnswer = qna.richAnswer?.let { json ->
                    gson.fromJson<List<TDSRichContent>>(json, object : TypeToken<List<TDSRichContent>>() {}.type)
                }.orEmpty()
            )
        }
    }

    suspend fun getChannel(channelId: String, includeFields: String? = null): TDSChannel = request {
        val papiChannel = checkNotNull(papiService.getChannel(channelId, property, includeFields)) {
            "getChannel($channelId): no channel"
        }
        PapiChannelConverter().toChannel(papiChannel)
    }

    /**
     * Lists of ids are sent comma-joined; null filters are left out.
     *
     * @param ignoreAccessPolicy also lists the channels the access policy would hide
     */
    suspend fun getChannels(
        channelIds: List<String>? = null,
        categoryId: String? = null,
        subject: String? = null,
        hashtag: String? = null,
        channelType: TDSChannelType? = null,
        createdTs: String? = null,
        creatorId: String? = null,
        withMemberIds: List<String>? = null,
        offset: String? = null,
        limit: Int? = null,
        sortBy: String? = null,
        withMember: Boolean = false,
        ignoreAccessPolicy: Boolean? = null
    ): TDSChannels = request {
        PapiChannelListConverter().toChannels(
            papiService.getChannels(
                property = property,
                userId = null,
                channelId = channelIds?.joinToString(","),
                categoryId = categoryId,
                subject = subject,
                hashtag = hashtag,
                channelType = channelType?.value,
                createdTs = createdTs,
                creatorId = creatorId,
                withMemberId = withMemberIds?.joinToString(","),
                sortBy = sortBy,
                offset = offset,
                limit = limit,
                withMember = withMember,
                ignoreAccessPolicy = ignoreAccessPolicy
            )
        )
    }

    suspend fun getImUsers(userIds: List<String>): ImUsers = request {
        papiClient.getImUsers(userIds)
    }

    /**
     * The global profiles of the given IM users.
     */
    suspend fun getImUsersV2(userIds: List<String>): UserInfoData =
        UserInfoData(getImUsers(userIds).users?.map { UserInfo.fromImUser(it) })

    /**
     * The messages of a channel, newest or oldest first as [sortBy] says.
     *
     * @param createdTs a range, see getValueForCreatedTs
     */
    suspend fun getMessages(
        channelId: String?,
        channelType: String? = null,
        msgId: String? = null,
        msgType: String? = null,
        content: String? = null,
        createdTs: String? = null,
        senderId: String? = null,
        offset: Int? = null,
        limit: Int? = null,
        sortBy: String? = null,
        participator: String? = null,
        withinPartnerExpiration: Boolean = false,
        isPreview: Boolean? = null,
        isLegacy: Boolean? = null
    ): TDSMessages = request {
        val body = papiService.getMessages(
            channelId, channelType, property, msgId, msgType, content, createdTs, senderId, offset, limit,
            sortBy, participator, withinPartnerExpiration, isPreview, isLegacy
        )
        val papiMessages = gson.fromJson(body.use { it.string() }, PapiMessageList::class.java)
        val converter = PapiMessageConverter()
        TDSMessages(
            messages = papiMessages?.messages?.map { converter.toMessage(it) },
            pagination = papiMessages?.pagination?.let { TDSPagination(it.nextOffset, it.resultsTotal) }
        )
    }

    /**
     * The body of a message list answer.
     */
    private class PapiMessageList(
        val messages: List<PapiMessage>? = null,
        val pagination: PapiPagination? = null
    )

    /**
     * @param orderingBegin the time to list from
     * @param direction "forward" or "backward" from [orderingBegin]
     */
    suspend fun getScheduledMessageOrders(
        channelId: String,
        orderingBegin: String,
        direction: String,
        limit: String
    ): List<ScheduledMessage>? = request {
        papiService.getScheduledMessageOrders(property, channelId, orderingBegin, direction, limit)
            .orders?.map { it.toScheduledMessage() }
    }

    /**
     * The title, description and image of the page at [url] (for link previews), read from its
     * Open Graph tags ([HtmlUtils.parseHtmlMeta]). The page is fetched without the app's cookies.
     */
    suspend fun getWebPageMeta(url: String): WebPageMeta = withContext(TDSDispatchers.IO) {
        val html = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            response.body?.string().orEmpty()
        }
        HtmlUtils.parseHtmlMeta(url, html)
    }

    /**
     * Checks [message] for [channelId] without sending it (onlyValidate): the answer holds the
     * message as it would be sent, with bad words masked for [TDSBadWordTreatment.MASK].
     */
    suspend fun postValidateMessage(
        message: TDSMessage,
        peerId: String?,
        channelId: String,
        badWordTreatment: TDSBadWordTreatment,
        enableMediaLongExpiryDate: Boolean
    ): TDSMessage = request {
        val papiMessage = papiService.postMessage(
            getWssidWithRetry(caller = "postValidateMessage"),
            property,
            true,
            badWordTreatment == TDSBadWordTreatment.MASK,
            enableMediaLongExpiryDate,
            PapiSendMessageRequest.create(channelId, peerId, message)
        )
        PapiMessageConverter().toMessage(papiMessage)
    }

    /**
     * Sends [payloads] to [channelId] at [orderingBegin], one message each.
     */
    suspend fun postScheduledMessageOrders(
        channelId: String,
        orderingBegin: String,
        payloads: List<TDSMessageContent>
    ): PapiCreateScheduledMessageOrder = request {
        papiService.postScheduledMessageOrders(
            getWssidWithRetry(caller = "postScheduledMessageOrders"),
            property,
            PapiCreateScheduledMessageOrdersRequest.create(channelId, orderingBegin, payloads)
        )
    }

    suspend fun deleteScheduledMessageOrders(scheduleId: String) = request {
        papiService.deleteScheduledMessageOrders(
            scheduleId, getWssidWithRetry(caller = "deleteScheduledMessageOrders"), property
        ).checkSuccessful()
    }

    /**
     * The ids of the users the current user blocked.
     */
    suspend fun getUserBlockList(): List<String> = request {
        papiService.getUserBlockList(property).blockedIds.orEmpty()
    }

    suspend fun postBlockUser(users: List<PapiBlockUser>): List<PapiBlockUserListResponse.BlockedUser> = request {
        papiService.postBlockUser(property, PapiBlockUserListRequest(users)).blockedUsers.orEmpty()
    }

    suspend fun deleteBlockUser(id: String): List<PapiBlockUserListResponse.BlockedUser> = request {
        papiService.deleteBlockUser(id, property).blockedUsers.orEmpty()
    }

    /**
     * Opens the single channel of [ownerId] and [peerUserId]; returns its id.
     */
    suspend fun postChannel(ownerId: String, peerUserId: String): String = request {
        val channel = papiService.postChannel(
            getWssidWithRetry(caller = "postChannel"),
            property,
            PapiCreateChannelRequest(
                channelType = TDSChannelType.SINGLE.value,
                ownerId = ownerId,
                members = listOf(ownerId, peerUserId).map { it.toPapiMember() }
            )
        )
        checkNotNull(channel.channelId) { "postChannel(): no channel id" }
    }

    /**
     * Opens a group channel owned by [ownerId] that others join under [membersVerificationRule];
     * returns its id.
     */
    suspend fun postGroupChannel(
        ownerId: String,
        subject: String,
        description: String?,
        imageUrl: String?,
        categoryId: String,
        hashtags: List<String>?,
        membersVerificationRule: GroupChannelVerificationRule
    ): String = request {
        val joinConditions = when (membersVerificationRule) {
            is GroupChannelVerificationRule.Question -> PapiChannelJoinConditions(
                enableCheck = true,
                questions = listOf(PapiChannelJoinConditionQuestion(membersVerificationRule.question))
            )
            is GroupChannelVerificationRule.Password -> PapiChannelJoinConditions(
                enableCheck = true,
                password = PapiCreateChannelPassword(membersVerificationRule.password)
            )
            GroupChannelVerificationRule.None -> null
        }
        val channel = papiService.postChannel(
            getWssidWithRetry(caller = "postGroupChannel"),
            property,
            PapiCreateChannelRequest(
                channelType = TDSChannelType.GROUP.value,
                ownerId = ownerId,
                subject = subject,
                description = description,
                imageUrl = imageUrl,
                categoryId = categoryId,
                hashTags = hashtags,
                members = listOf(ownerId.toPapiMember(ChannelMemberRole.ADMIN.value)),
                joinConditions = joinConditions
            )
        )
        checkNotNull(channel.channelId) { "postGroupChannel(): no channel id" }
    }

    private fun String.toPapiMember(role: String? = null) = PapiUpdateChannelRequest.Member(
        userId = this, avatar = null, nickname = null, role = role, subscription = true, status = null
    )

    suspend fun postChannelMembers(channelId: String, members: List<TDSChannel.Member>, skipBanned: Boolean = false) = request {
        papiService.postChannelMembers(
            channelId,
            getWssidWithRetry(caller = "postChannelMembers"),
            property,
            skipBanned,
            PapiJoinChannelRequest(members.map { it.toPapiMember() })
        ).checkSuccessful()
    }

    private fun TDSChannel.Member.toPapiMember() = PapiUpdateChannelRequest.Member(
        userId = checkNotNull(userId) { "a member without user id" },
        avatar = avatar,
        nickname = nickname,
        role = role,
        subscription = subscription ?: true,
        status = status
    )

    /**
     * Removes [userIds] from [channelId]; banned members cannot join again.
     */
    suspend fun banChannelMembers(channelId: String, userIds: List<String>, isBanned: Boolean) = request {
        papiService.deleteChannelMembers(
            channelId,
            getWssidWithRetry(caller = "banChannelMembers"),
            property,
            userIds.joinToString(","),
            isBanned
        ).checkSuccessful()
    }

    /**
     * The current user leaves [channelId].
     */
    suspend fun leaveChannel(channelId: String) = request {
        papiService.deleteChannelMembers(
            channelId,
            getWssidWithRetry(caller = "leaveChannel"),
            property,
            UserProfileRegistry.requireRegisterId(),
            false
        ).checkSuccessful()
    }

    /**
     * Marks [channelId] read by the current user up to [readTimestamp].
     */
    suspend fun putReadInfo(channelId: String, readTimestamp: Long) = request {
        papiService.putReadInfo(
            channelId,
            getWssidWithRetry(caller = "putReadInfo"),
            property,
            PapiUpdateReadInfoRequest(readTimestamp)
        ).checkSuccessful()
    }

    /**
     * Saves the profile of [userId] as [imUser] says.
     */
    suspend fun putImUser(userId: String, imUser: TDSImUser): TDSImUser? = request {
        papiService.putImUser(
            userId,
            getWssidWithRetry(caller = "putImUser"),
            property,
            PapiUpdateUserRequest(
                nickname = imUser.nickname,
                avatarUrl = imUser.avatarUrl,
                userAttributes = imUser.userAttributes?.let { PapiImUserConverter().serializeUserAttributes(it) },
                description = imUser.description,
                profileId = imUser.profileId,
                hashtags = imUser.hashtags,
                privacyPreferences = imUser.privacyPreferences,
                phone = imUser.phone
            )
        )?.let { PapiImUserConverter().toImUser(it) }
    }


    /**
     * Binds [phone] to the profile of [registerId]; returns the profile as updated.
     */
    suspend fun putUserPhone(registerId: String, phone: String): TDSImUser? =
        putImUser(registerId, TDSImUser(phone = phone))

    /**
     * The profiles (nickname, avatar, last access) of [userIds].
     */
    @Suppress("DEPRECATION")
    suspend fun getUserInfo(userIds: List<String>): UserInfoData = request {
        UserInfoData(
            papiService.getUserInfo(property, userIds.joinToString(","), SERVICE_IM)?.users?.map { user ->
                UserInfo(
                    avatar = user.avatar,
                    id = user.id,
                    nickname = user.nickname,
                    lastAccessedTs = user.lastAccessedTs
                )
            }
        )
    }

    /**
     * The members of [channelId]; only [userId] when given, only those of [role] when given.
     */
    suspend fun getChannelMembers(
        channelId: String,
        userId: String? = null,
        role: TDSChannelMemberRole? = null
    ): List<TDSChannel.Member> = request {
        PapiChannelConverter().toChannel(
            papiService.getChannelMembers(channelId, property, userId, role?.value)
        ).members.orEmpty()
    }

    suspend fun getLottery(eventId: String): TDSLottery = request {
        PapiLotteryConverter().toLottery(papiService.getLottery(eventId, property))
    }

    /**
     * Cancels the lottery [eventId] for [cancelReason]; returns it as it is now.
     */
    suspend fun cancelLottery(eventId: String, cancelReason: String): TDSLottery = request {
        PapiLotteryConverter().toLottery(
            papiService.putLottery(
                eventId,
                getWssidWithRetry(caller = "cancelLottery"),
                property,
                PapiUpdateLotteryRequest(status = TDSLottery.Status.CANCEL.value, cancelReason = cancelReason)
            )
        )
    }

    suspend fun getLotteryCancelReasons(): PapiLotteryCancelReasonList = request {
        papiService.getLotteryCancelReasons(property, SERVICE_IM)
    }

    /**
     * The message [msgId] of [channelId]; [isLegacy] reads it from the store of the channel's
     * messages from before the IM partner.
     */
    suspend fun getMessage(channelId: String, msgId: String, isLegacy: Boolean): TDSMessage {
        val messages = getMessages(
            channelId = channelId, channelType = null, msgId = msgId, msgType = null, content = null,
            createdTs = null, senderId = null, offset = null, limit = 1, sortBy = null, participator = null,
            isLegacy = isLegacy
        )
        return checkNotNull(messages.messages?.firstOrNull()) { "getMessage($msgId): no message" }
    }

    /**
     * Reports the message [messageId] as spam; returns the answer of the host.
     */
    suspend fun reportAbuseMessage(messageId: String): String = request {
        papiService.reportAbuseMessage(
            getWssidWithRetry(caller = "reportAbuseMessage"),
            property,
            PapiReportAbuseRequest.create(messageId)
        ).use { it.string() }
    }

    /**
     * The localized strings of [keys] in the device's language.
     */
    suspend fun getL10nStrings(keys: List<String>): L10nStrings = request {
        PapiLocalizationConverter().toL10nStrings(
            papiService.getLocalization(property, DEVICE, Locale.getDefault().toLanguageTag(), keys.joinToString(","))
        )
    }

    suspend fun postAnnouncement(channelId: String, announcement: Announcement): Announcements = request {
        papiService.postAnnouncement(
            channelId,
            getWssidWithRetry(caller = "postAnnouncement"),
            property,
            false,
            PapiCreateAnnouncementRequest.create(announcement)
        ).toAnnouncements()
    }

    suspend fun deleteAnnouncement(channelId: String, announcementIds: List<String>): Announcements = request {
        papiService.deleteAnnouncement(
            channelId,
            getWssidWithRetry(caller = "deleteAnnouncement"),
            property,
            announcementIds.joinToString(",")
        ).toAnnouncements()
    }

    private fun PapiAnnouncementList?.toAnnouncements(): Announcements {
        val converter = PapiAnnouncementConverter()
        return Announcements(this?.announcements.orEmpty().map { converter.toAnnouncement(it) })
    }

    /**
     * Sends the emoji feelings of [body] on the message [msgId].
     */
    suspend fun postFeeling(msgId: String, body: FeelingBody) = request {
        papiService.postFeeling(
            getWssidWithRetry(caller = "postFeeling"),
            property,
            msgId,
            PapiSendFeelingRequest.create(body)
        ).checkSuccessful()
    }

    /**
     * Counts a click on the [link] of a message.
     */
    suspend fun postBeacon(channelId: String, type: String, link: String, linkId: String, messageId: String) = request {
        papiService.postBeacon(property, PapiBeaconRequest(channelId, type, link, linkId, messageId)).checkSuccessful()
    }

    /**
     * Every feeling a channel can be given.
     */
    suspend fun getChannelFeelings(): List<ChannelFeeling> = request {
        PapiChannelFeelingConverter().toChannelFeelings(papiService.getChannelFeelings(property).feelings.orEmpty())
    }

    /**
     * The functions the input panel of [channelId] offers its viewers under [property]; functions
     * without an id are dropped.
     */
    suspend fun getChannelFunctions(property: String, channelId: String): List<TDSInputPanelFunction> = request {
        papiService.getChannelFunctions(channelId, property).functions.orEmpty().mapNotNull { it.toInputPanelFunction() }
    }

    /**
     * How often [channelId] was given each feeling.
     */
    suspend fun getChannelFeelingCounts(channelId: String): List<ChannelFeeling> = request {
        PapiChannelFeelingConverter().toChannelFeelings(
            papiService.getChannelFeelingCounts(channelId, property).feelingCounts.orEmpty()
        )
    }

    suspend fun postChannelFeelingCounts(channelId: String, channelFeelingId: String) = request {
        papiService.postChannelFeelingCounts(channelId, property, PapiChannelFeelingRequest(channelFeelingId))
            .checkSuccessful()
    }

    /**
     * How the current user relates to each of [userIds].
     */
    suspend fun getFriendTypesByMe(userIds: List<String>): List<PapiFriendTypeByMe> = request {
        papiClient.getFriendTypesByMe(userIds.joinToString(","))?.results.orEmpty()
    }

    /**
     * Whether the current user follows each of [userIds].
     */
    suspend fun getIsFollowedByMe(userIds: List<String>): List<PapiIsFollowedByMe>? = request {
        papiService.getIsFollowedByMe(property, userIds.joinToString(",")).results
    }

    /**
     * The followings where [followerId] follows, or [followedId] is followed.
     */
    suspend fun getFollowings(
        followerId: String? = null,
        followedId: String? = null,
        offset: Int? = null,
        limit: Int? = null,
        sortBy: String? = null
    ): PapiFollowings? = request {
        papiService.getFollowings(property, followerId, followedId, offset, limit, sortBy)
    }

    /**
     * The current user follows [imUserId].
     */
    suspend fun addFollowing(imUserId: String): PapiFollowing? = request {
        papiService.addFollowing(property, PapiAddFollowingRequest(imUserId))
    }

    /**
     * The current user stops following [imUserIds].
     */
    suspend fun deleteFollowings(imUserIds: List<String>): List<PapiFollowing>? = request {
        papiService.deleteFollowings(property, imUserIds.joinToString(",")).followings
    }

    /**
     * What the current user may do in C2C chats.
     */
    suspend fun checkPermissions(): PapiPermissions = request {
        papiService.checkPermissions(property)
    }

    /**
     * The group channel categories.
     */
    suspend fun getChannelCategories(property: String): PapiCategories? = request {
        papiService.getChannelCategories(property, SERVICE_IM)
    }

    /**
     * The IM users with the phone numbers of [phones].
     */
    suspend fun getImUsersByPhones(phones: List<String>): ImUsers = request {
        PapiImUserConverter().toImUsers(
            papiService.getImUsersByPhones(property, PapiSearchByPhonesRequest(appId = property, phones = phones))
        )
    }

    /**
     * The IM users with the profile ids (the ids users pick for themselves) of [profileIds].
     */
    suspend fun getImUsersByProfileIds(profileIds: List<String>): ImUsers = request {
        PapiImUserConverter().toImUsers(
            papiService.getImUsers(property, null, profileIds.joinToString(","), null)
        )
    }

    /**
     * The phone numbers bound to the current user.
     */
    suspend fun getC2cPhoneInfo(): C2cPhoneInfoResponse? = request {
        papiService.getC2cPhoneInfo(property)
    }

    /**
     * Unbinds the phone number of the current user.
     */
    suspend fun deleteUserPhone() = request {
        papiService.deleteUserPhone(getWssidWithRetry(caller = "deleteUserPhone"), property)
    }

    /**
     * Sends [imUserId] a friend request with [greeting].
     */
    suspend fun addFriend(imUserId: String, greeting: String?): PapiFriend = request {
        papiService.addFriend(property, PapiAddFriendRequest(inviteeId = imUserId, greeting = greeting))
    }

    /**
     * Accepts the friend request [friendId].
     */
    suspend fun acceptFriendRequest(friendId: String): PapiFriend = request {
        papiService.updateFriendRequest(property, PapiAddFriendReplyRequest(friendId, FriendStatusType.Accepted.value))
    }

    /**
     * Rejects the friend request [friendId].
     */
    suspend fun rejectFriendRequest(friendId: String): PapiFriend = request {
        papiService.updateFriendRequest(property, PapiAddFriendReplyRequest(friendId, FriendStatusType.Rejected.value))
    }

    /**
     * Ends the friendships (or requests) [friendIds].
     */
    suspend fun deleteFriends(friendIds: List<String>): List<PapiFriend>? = request {
        papiService.deleteFriend(friendIds.joinToString(","), property)?.friends
    }

    /**
     * A page of friend records of [status] (every status for null): those of [targetUserId] (the
     * current user for null), or only the one with [imUserId] when given; sorted by [sort].
     */
    suspend fun getFriends(
        status: FriendStatusType? = null,
        targetUserId: String? = null,
        imUserId: String? = null,
        offset: Int? = null,
        limit: Int? = null,
        sort: PapiSort? = null
    ): PapiFriends? = request {
        papiService.getFriends(
            property = property,
            type = status?.value,
            targetUserId = targetUserId,
            partnerId = imUserId,
            offset = offset,
            limit = limit,
            sortBy = sort?.value
        )
    }

    /**
     * A page of biz connect entities from [offset]: the recommended ones for [isRecommended], only
     * those whose last state is visible for [requireVisibleLastState], those matching [keyword],
     * those of [categoryId]; [fields] names the extra parts to include.
     */
    suspend fun queryBizConnect(
        offset: Int? = null,
        limit: Int? = null,
        isRecommended: Boolean? = null,
        requireVisibleLastState: Boolean? = null,
        fields: String? = null,
        keyword: String? = null,
        categoryId: String? = null
    ): BizConnectQueryResult = request {
        gqlClient.queryBizConnect(offset, limit, isRecommended, requireVisibleLastState, fields, keyword, categoryId)
    }

    suspend fun getBizConnect(entityId: String): TDSBizConnectEntity? = request {
        gqlClient.getBizConnect(entityId = entityId)
    }

    suspend fun getBizConnectByAlias(alias: String?, fields: List<String>): TDSBizConnectEntity? = request {
        gqlClient.getBizConnect(alias = alias, fields = fields.joinToString(","))
    }

    suspend fun getBizConnectByChannelId(imChannelId: String, fields: List<String>): TDSBizConnectEntity? = request {
        gqlClient.getBizConnect(imChannelId = imChannelId, fields = fields.joinToString(","))
    }

    /**
     * The biz connect categories below [parentId].
     */
    suspend fun getSubCategories(parentId: String): List<BizConnectCategory> = request {
        gqlClient.getSubCategories(parentId)
    }

    /**
     * Whether the current user is a friend of each of [targetIds].
     */
    internal suspend fun getFriendsStatus(targetIds: List<String>): List<BizConnectFriendStatus> = request {
        gqlClient.getFriendsStatus(targetIds)
    }

    /**
     * Makes the current user a friend of [entityId]; [pushNotification] is passed on to the
     * entity's welcome notice.
     */
    suspend fun addBizConnectFriend(entityId: String, pushNotification: String? = null): TDSBizConnectFriend = request {
        gqlClient.addBizConnectFriend(entityId, pushNotification)
    }

    suspend fun deleteBizConnectFriends(entityIds: List<String>): TDSBizConnectFriend = request {
        gqlClient.deleteBizConnectFriends(getWssidWithRetry(caller = "deleteBizConnectFriends"), entityIds)
    }

    /**
     * A page of explore topics from [next]; null when the host has none.
     */
    suspend fun getExploreTopic(next: Int?, limit: Int?): ExploreTopicResult? = request {
        gqlClient.getExploreTopic(next, limit)
    }

    /**
     * Today's daily check-in of the current user.
     */
    suspend fun getDsDailyCheckIn(): DsDailyCheckIn = request {
        ecGraphQLService.getDsDailyCheckIn()?.dsDailyCheckIn
            ?: throw TDSRequestException.Factory.createUnknownException()
    }

    /**
     * A storage credential for uploading media as [role].
     */
    internal suspend fun getPixelFrameCredential(role: String): PixelFrameCredentialInfo =
        pixelFrameClient.getCredential(role)

    /**
     * Registers the stored image at [url] with the media host, resized by [resizingProfile].
     */
    suspend fun uploadImageToPixelFrame(
        url: String,
        targetType: String,
        targetId: String,
        appName: String,
        resizingProfile: String
    ): PixelFrameImageUploadResult =
        pixelFrameClient.uploadImage(url, targetType, targetId, appName, resizingProfile)

    /**
     * Registers the stored video at [url] with the media host, transcoded by [transcodingProfile].
     */
    suspend fun uploadVideoToPixelFrame(
        url: String,
        targetType: String,
        targetId: String,
        appName: String,
        transcodingProfile: String
    ): PixelFrameVideoUploadResult =
        pixelFrameClient.uploadVideo(url, targetType, targetId, appName, transcodingProfile)

    /**
     * The biz connect subscription promotion from the CMS; its text and link fall back to the
     * defaults when the entry has none.
     */
    suspend fun getCmsForBcSubscription(): BcSubscription = request {
        val content = gqlClient.getCmsForBcSubscription().jsonString
        val subscription = gson.fromJson(content, BcSubscription::class.java) ?: BcSubscription()
        if (subscription.text.isNullOrEmpty() || subscription.url.isNullOrEmpty()) {
            subscription.applyDefault()
        }
        subscription
    }

    /**
     * Drops the cached profiles of [userIds] on the server, so their next read is fresh.
     */
    suspend fun clearUserProfileCache(userIds: List<String>) = request {
        gqlClient.clearUserProfileCache(userIds)
    }

    /**
     * A page of the BizConnect coupons of [categoryId], or of every category for null.
     */
    suspend fun getBizConnectCoupons(
        categoryId: String? = null,
        offset: Int? = null,
        limit: Int? = null
    ): BizConnectCouponResult = request {
        gqlClient.getBizConnectCoupons(categoryId, offset, limit)
    }

    /**
     * A page of the coupons issued by the BizConnect account [entityAlias].
     */
    suspend fun getBizConnectPartnerCoupons(
        entityAlias: String,
        offset: Int? = null,
        limit: Int? = null
    ): BizConnectCouponResult = request {
        gqlClient.getBizConnectPartnerCoupons(entityAlias, offset, limit)
    }

    /**
     * Whether the current user can still acquire each of [couponIds].
     */
    suspend fun getBizConnectCouponAcquireStatuses(couponIds: List<String>): List<BizConnectCouponAcquireStatus> = request {
        gqlClient.getBizConnectCouponAcquireStatuses(couponIds)
    }

    suspend fun acquireBizConnectCoupon(couponId: String): BizConnectCouponAcquireStatus = request {
        gqlClient.acquireBizConnectCoupon(couponId)
    }

    /**
     * The BizConnect accounts the current user may act as.
     */
    internal suspend fun getBizConnectEntityPermissions(): List<BizConnectEntityPermission> = request {
        gqlClient.getBizConnectEntityPermissions()
    }

    /**
     * A page of the coupons the current user acquired.
     */
    suspend fun getBizConnectUserCoupons(offset: Int? = null, limit: Int? = null): BizConnectUserCouponResult = request {
        gqlClient.getBizConnectUserCoupons(offset, limit)
    }

    /**
     * The interest categories the current user declared.
     */
    suspend fun getDeclaredCategories(): List<DeclaredCategory> = request {
        gqlClient.getDeclaredCategories()
    }

    suspend fun updateDeclaredCategories(categories: List<DeclaredCategory>): List<DeclaredCategory> = request {
        gqlClient.updateDeclaredCategories(categories)
    }

    /**
     * The BizConnect accounts ranked by popularity, page by page.
     */
    suspend fun getEntitiesRank(offset: Int? = null, limit: Int? = null): P13nEntityResult = request {
        gqlClient.getEntitiesRank(offset, limit)
    }

    suspend fun getExploreCategories(): List<DiscoverPopularCategory> = request {
        gqlClient.getExploreCategories()
    }

    /**
     * A page of the store coupon campaigns, with the entity [fields] asked for.
     */
    suspend fun getCouponCampaigns(fields: String?, offset: Int? = null, limit: Int? = null): CouponCampaignsResult? = request {
        gqlClient.getCouponCampaigns(fields, offset, limit)
    }

    /**
     * The banners of the discover page; for a signed-in user each is marked whether the user is a
     * friend of its account.
     */
    suspend fun getExploreNtkBanners(): ExploreNtkBannerResult? = request {
        coroutineScope { fetchExploreNtkBanners() }
    }

    /**
     * A page of the BizConnect accounts picked for the current user, with the entity [type] fields.
     */
    suspend fun getP13nEntities(type: String? = null, offset: Int? = null, limit: Int? = null): P13nEntityResult? = request {
        gqlClient.getP13nEntities(type, offset, limit)
    }

    /**
     * A random nickname and avatar for an anonymous member of [channelId].
     */
    suspend fun getRandomUser(channelId: String): PapiRandomUser = request {
        papiService.getRandomUser(
            property = property,
            entityId = channelId,
            service = SERVICE_IM,
            fields = RANDOM_USER_FIELDS
        ) ?: throw IllegalStateException("getRandomUser: empty response")
    }

    /**
     * Recalls the message [messageId] of [channelId].
     */
    suspend fun deleteMessage(channelId: String, messageId: String) = request {
        papiService.deleteMessage(
            wssid = getWssidWithRetry(caller = "deleteMessage"),
            channelId = channelId,
            property = property,
            msgId = messageId,
            type = TDSConst.PAPI_MESSAGERS_DELETE_TYPE_RECALL
        ).checkSuccessful()
    }

    /**
     * Creates the lottery event [lottery]; returns it as created.
     */
    suspend fun postLottery(lottery: TDSLottery): TDSLottery = request {
        PapiLotteryConverter().toLottery(
            papiService.postLottery(
                getWssidWithRetry(caller = "postLottery"),
                property,
                PapiCreateLotteryRequest.create(lottery)
            )
        )
    }

    /**
     * Updates [members] of [channelId] (nickname, avatar, role, subscription, ...).
     */
    suspend fun putChannelMembers(channelId: String, members: List<TDSChannel.Member>) = request {
        papiService.putChannelMembers(
            channelId,
            getWssidWithRetry(caller = "putChannelMembers"),
            property,
            PapiUpdateChannelRequest(members.map { it.toPapiMember() })
        ).checkSuccessful()
    }

    /**
     * Whether the current user blacklisted [userId]: the blacklist holds [userId] when so.
     */
    suspend fun getBlacklist(userId: String): Blacklist = request {
        papiService.getBlacklist(property, SERVICE_IM, UserProfileRegistry.requireRegisterId(), userId).toBlacklist()
    }

    /**
     * The current user blacklists [userId].
     */
    suspend fun postBlacklist(userId: String): Blacklist = request {
        papiService.postBlacklist(
            getWssidWithRetry(caller = "postBlacklist"),
            property,
            SERVICE_IM,
            PapiCreateBlacklistRequest(userId)
        ).toBlacklist()
    }

    /**
     * The current user takes [userId] off the blacklist.
     */
    suspend fun deleteBlacklist(userId: String): Blacklist = request {
        papiService.deleteBlacklist(getWssidWithRetry(caller = "deleteBlacklist"), property, SERVICE_IM, userId).toBlacklist()
    }

    private fun PapiBlacklist?.toBlacklist() = Blacklist(ownerId = this?.ownerId, blacklist = this?.blacklist)

    /**
     * Every sticker set the user can send.
     */
    suspend fun getStickers(): StickerSet = request {
        val papiStickerSet = papiService.getStickers(property, null)
        StickerSet(
            cache = StickerSet.Cache(
                createdTs = papiStickerSet.cache?.createdTs,
                durationMs = papiStickerSet.cache?.durationMs
            ),
            subject = papiStickerSet.subject.orEmpty(),
            stickerSuites = papiStickerSet.stickerSuites.orEmpty().map { suite ->
                StickerSet.StickerSuites(
                    id = suite.id,
                    menuImageUrl = suite.menuImageUrl.orEmpty(),
                    stickers = suite.stickers.orEmpty().map { sticker ->
                        Sticker(
                            name = sticker.name.orEmpty(),
                            src = sticker.src.toImage(),
                            thumbnail = sticker.thumbnail.toImage()
                        )
                    }
                )
            }
        )
    }

    private fun PapiImage?.toImage() = TDSImage(width = this?.width, height = this?.height, url = this?.url)

    private const val SERVICE_IM = "im"

    private const val RANDOM_USER_FIELDS = "name,avatar"

    private const val DEVICE = "android"

    // endregion
}
