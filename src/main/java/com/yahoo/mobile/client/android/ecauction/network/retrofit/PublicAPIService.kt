/*
 * Declares the Retrofit HTTP contract for the auction app's orders, followers, promotions,
 * notification preferences, tracking and live-streaming rooms, hosts, listings and messages.
 * Retrofit generates the implementation, so each suspend method sends one request built from its
 * annotations and arguments, with relative paths resolved against the Retrofit base URL. Methods
 * that return a model directly throw on a non-2xx status, while those wrapped in Response hand
 * back the status and error body without throwing. Kotlin default arguments such as "me" and
 * "auction2" apply only when a Kotlin caller leaves them out, and null query arguments are dropped
 * from the URL.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribe
import com.yahoo.mobile.client.android.ecauction.models.BuyeeList
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.CookiesDataModel
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHosts
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListings
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRegStatus
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECWallet
import com.yahoo.mobile.client.android.ecauction.models.ECWithdraw
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import com.yahoo.mobile.client.android.ecauction.models.Followers
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisement
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTables
import com.yahoo.mobile.client.android.ecauction.models.MetroExpressLocation
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.OrdersCount
import com.yahoo.mobile.client.android.ecauction.models.RaffleResponse
import com.yahoo.mobile.client.android.ecauction.models.SendCampaignsToChatRoomBody
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessages
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PublicAPIService {
    @GET("api/im/{version}/users/{userId}")
    suspend fun getBroadcastSubscribeState(@Path("version") apiVersion: String, @Path("userId") userId: String): BroadcastSubscribe

    /**
     * The owner defaults to "me" and the property to "auction2", so a caller usually passes only
     * userId.
     */
    @GET("api/user/v1/favors")
    suspend fun getMyFollowers(@Query("userId") userId: String,
                               @Query("ownerId") ownerId: String = "me",
                               @Query("property") property: String = "auction2"): Followers


    /**
     * The range defaults to "6m". Boolean queries are written as "true" or "false", so the default
     * sends enableCache=true.
     */
    @GET("api/orders/v1/orders/count")
    suspend fun getOrderCount(@Query("userId") userId: String,
                              @Query("ownerId") ownerId: String = "me",
                              @Query("timeRange") timeRange: String = "6m",
                              @Query("enableCache") enableCache: Boolean = true,
                              @Query("property") property: String = "auction2"): OrdersCount

    @GET("api/buyee/v1/api")
    suspend fun getBuyeeList(): BuyeeList

    @GET("api/buyee/v1/api/{categoryId}")
    suspend fun getBuyeeListByCategoryId(@Path("categoryId") categoryId: String): BuyeeList

    /**
     * The action is a fixed path segment, CLOSE_ORDER, and no body is sent, so only the order id
     * varies.
     */
    @POST("api/c2cEscrow/v1/escrows/{orderId}/CLOSE_ORDER")
    suspend fun closeEscrowOrder(@Path("orderId") orderId: String): Escrow

    /**
     * With no declared return type the call yields Unit, and the response body is not read. A
     * failed status surfaces as an exception. The shape of the JsonObject body is left to the
     * caller.
     */
    @PUT("api/orders/v1/orders/{orderId}")
    suspend fun buyerCancelOrder(@Path("orderId") orderId: String,
                                 @Body body:JsonObject,
                                 @Query("property") property: String ="auction2")

    /**
     * Every filter is optional, and Retrofit omits null queries. For example, getLiveRooms(hostId
     * = "h1", limit = 20) requests api/live/v1/rooms?hostId=h1&limit=20 and nothing more.
     */
    @GET("api/live/v1/rooms")
    suspend fun getLiveRooms(
        @Query("hostId") hostId: String? = null,
        @Query("status") status: String? = null,
        @Query("promo") promo: String? = null,
        @Query("beginTs") beginTs: String? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("fields") fields: String? = null,
        @Query("liveCategoryId") liveCategoryId: Int? = null,
        @Query("appListingId") appListingId: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("type") type: String? = null,
        @Query("excludeFields") excludeFields: String? = null
    ): ECLiveRooms

    /**
     * The Response wrapper lets the caller tell a missing or failed room apart by status code;
     * body() is null when the status is not successful.
     */
    @GET("api/live/v1/rooms/{roomId}")
    suspend fun getLiveRoom(
        @Path("roomId") roomId: String
    ): Response<ECLiveRoom>

    @GET("api/live/v1/hosts/{hostId}")
    suspend fun getLiveHost(
        @Path("hostId") hostId: String
    ): Response<ECLiveHost>

    /**
     * Only the offset is passed and there is no limit parameter, so the page size is left to the
     * server; liker defaults to "me".
     */
    @GET("api/live/v2/hosts")
    suspend fun getLiveHosts(
        @Query("offset") offset: Int,
        @Query("liker") liker: String = "me"
    ): Response<ECLiveHosts>

    /**
     * Messages are paged by limit and offset, both required.
     */
    @GET("api/live/v1/messages")
    suspend fun getLiveMessages(
        @Query("chatRoomId") chatRoomId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<SocketLiveMessages>

    @GET("api/live/v1/listings")
    suspend fun getLiveRoomListings(
        @Query("roomId") roomId: String,
        @Query("appListingId") appListingId: String? = null
    ): Response<ECLiveListings>

    @POST("api/live/v1/listings")
    suspend fun addLiveRoomListing(@Body body: JsonObject): Response<ECLiveListing>

    /**
     * The response has no body to parse, so the caller judges success by the status of the
     * Response.
     */
    @DELETE("api/live/v1/listings")
    suspend fun removeLiveListings(@Query("roomId") roomId: String, @Query("id") id: String): Response<Unit>

    /**
     * The listing id goes in the path while the room id goes in the query string, next to the JSON
     * body.
     */
    @PUT("api/live/v1/listings/{listingId}")
    suspend fun updateLiveListingOrdinal(
        @Path("listingId") listingId: String,
        @Query("roomId") roomId: String,
        @Body body: JsonObject
    ): Response<JsonObject>

    /**
     * The field and action queries pick which count of the listing is changed and how.
     */
    @POST("api/live/v1/listings/{roomListingId}/counts")
    suspend fun updateLiveListingCount(
        @Path("roomListingId") roomListingId: String,
        @Query("roomId") roomId: String,
        @Query("field") field: String,
        @Query("action") action: String,
        @Body body: JsonObject
    ): Response<Unit>

    /**
     * The host model is serialized as the body. Like createLiveHost, it returns a Response rather
     * than throwing on error.
     */
    @PUT("api/live/v1/hosts/{hostId}")
    suspend fun updateLiveHost(@Path("hostId") hostId: String, @Body body: ECLiveHost): Response<ECLiveHost>

    @POST("api/live/v1/hosts")
    suspend fun createLiveHost(@Body body: ECLiveHost): Response<ECLiveHost>

    /**
     * Unlike the host updates, the room calls return the model directly, so a failed status throws
     * instead of returning a Response.
     */
    @PUT("api/live/v1/rooms/{roomId}")
    suspend fun updateLiveRoom(@Path("roomId") roomId: String, @Body body: ECLiveRoom): ECLiveRoom

    @POST("api/live/v1/rooms")
    suspend fun createLiveRoom(@Body body: ECLiveRoom): ECLiveRoom

    @GET("api/live/v2/regStatus")
    suspend fun getLiveRegStatusV2(@Query("userId") userId: String = "me"): ECLiveRegStatus

    @GET("api/live/v1/categories")
    suspend fun getLiveCategories(): ECLiveCategories

    /**
     * The metro express service map (cities, districts and their coordinates), at the path the
     * remote config gives.
     */
    @GET
    suspend fun getMetroExpressLocation(@Url path: String): MetroExpressLocation

    /**
     * The raw ResponseBody is returned unparsed. The caller reads its content and must close it.
     */
    @GET("api/live/v1/apiTokens")
    suspend fun getLiveApiTokens(
        @Query("userId") userId: String = "me",
        @Query("partner") partner: String = "LH"
    ): ResponseBody

    @GET("api/my/v1/withdrawal/qualification")
    suspend fun getAccountWithdraw(): ECWithdraw

    /**
     * The balances of the current user's wallet, at the path the remote config gives.
     */
    @GET
    suspend fun getWallet(@Url path: String): ECWallet

    /**
     * Inclusion flags and paging are required; every other filter defaults to null and is omitted.
     * Sorting defaults to "-redeemEndTs".
     */
    @GET("api/promotions/v1/cupidCampaigns")
    suspend fun getCupidCampaigns(
        @Query("includeAllStore") includeAllStore: Boolean,
        @Query("isPublic") isPublic: Boolean,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("property") property: String = "auction2",
        @Query("type") type: String? = null,
        @Query("groupId") groupId: String? = null,
        @Query("status") status: String? = null,
        @Query("sellerEcid") sellerEcid: String? = null,
        @Query("price") price: Int? = null,
        @Query("customCategory") customCategory: String? = null,
        @Query("sortBy") sortBy: String = "-redeemEndTs"
    ): ECCupidCampaigns

    /**
     * There are no paging arguments here, unlike getCupidCampaigns, though the same
     * ECCupidCampaigns model is returned.
     */
    @GET("api/promotions/v1/buyer/campaigns")
    suspend fun getBuyCampaigns(
        @Query("includeAllStore") includeAllStore: Boolean,
        @Query("property") property: String = "auction2",
        @Query("type") type: String? = null,
        @Query("sellerEcid") sellerEcid: String? = null,
    ): ECCupidCampaigns


    /**
     * The property is fixed inside the path string, so callers cannot change it. The reply is
     * parsed as a bare list of campaigns.
     */
    @POST("api/promotions/v1/sendCampaignsToChatroom?property=auction2")
    suspend fun postCampaignsToChatRoom(@Body requestBody: SendCampaignsToChatRoomBody): List<Campaign>

    @GET("api/preferences/v1/preferences/notification")
    suspend fun getNotificationPreferences(@Query("property") property: String = "auction2", @Query("userId") userId: String = "me"): NotificationPreferences

    /**
     * The JsonObject body carries the changed settings. The preferences returned are parsed from
     * the server's reply.
     */
    @PUT("api/preferences/v1/preferences/notification")
    suspend fun updateNotificationPreferences(@Body body: JsonObject, @Query("property") property: String = "auction2", @Query("userId") userId: String = "me"): NotificationPreferences

    @GET("api/promotions/v1/freeAdTables")
    suspend fun getFreeAdvertisementTable(@Query("property") property: String = "auction2"): FreeAdvertisementTables

    @POST("api/promotions/v1/freeAds")
    suspend fun registerFreeAdvertisement(@Body body: FreeAdvertisement): FreeAdvertisement

    /**
     * The tracking post returns a CookiesDataModel parsed from the response.
     */
    @POST("api/my/v1/tracks")
    suspend fun postTrack(@Body body: JsonObject): CookiesDataModel

    @POST("api/raffle/v1/raffles")
    suspend fun checkRaffle(@Body body: JsonObject): RaffleResponse

    /**
     * Property and device are fixed in the path, and this property is "twauctions" rather than the
     * "auction2" used elsewhere. The Long is sent as the whole body, in whatever form the
     * configured converter writes it.
     */
    @PUT("api/my/v1/appInfos/appInfoData/lastAccessedTs?property=twauctions&device=android")
    suspend fun putLastAccessedTs(@Body valueOf: Long): ResponseBody
}
