/*
 * Declares the Retrofit endpoints of the auction backend as suspending calls, covering listings,
 * bids, watchlist, cart, orders, ratings, booths and account data. Retrofit builds the
 * implementation at runtime and maps each method's parameters onto URL paths, query strings or
 * request bodies, then converts the reply with the converters the service was built with. Methods
 * returning a model throw on a non-2xx reply. Methods returning Response let the caller read the
 * status code itself. The interface keeps no state, so its calls need no particular order.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import androidx.annotation.IntRange

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.AucAddToCartBody
import com.yahoo.mobile.client.android.ecauction.models.AucAdvertisements
import com.yahoo.mobile.client.android.ecauction.models.AucBalance
import com.yahoo.mobile.client.android.ecauction.models.AucBatchResult
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmarkBody
import com.yahoo.mobile.client.android.ecauction.models.AucComment
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentRequest
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentResult
import com.yahoo.mobile.client.android.ecauction.models.AucFollowing
import com.yahoo.mobile.client.android.ecauction.models.AucFollowingQueryParameter
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucMyBidRecords
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.AucOrders
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.AucPostRatingBody
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.AucRatings
import com.yahoo.mobile.client.android.ecauction.models.AucReward
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListings
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.AucWatchlist
import com.yahoo.mobile.client.android.ecauction.models.AucWatchlistInfo
import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.CapybaraResponse
import com.yahoo.mobile.client.android.ecauction.models.CartList
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfoWrapper
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories

import okhttp3.MultipartBody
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
 * Paths without a leading slash are resolved against the base URL the Retrofit instance was
 * created with.
 */
interface CapybaraService {

    /**
     * Only offset and limit are required, and every other filter defaults to null. Retrofit drops
     * a query parameter whose value is null, so findSellingItems(offset = 0, limit = 20) sends
     * just those two. Price bounds travel as strings, while sales and inventory bounds are
     * integers.
     */
    @GET("api/item/v2/bid/listings")
    suspend fun findSellingItems(
        @Query("itemStatus") itemStatus: String? = null,
        @Query("type") type: String? = null,
        @Query("queryType") queryType: String? = null,
        @Query("queryContext") queryContext: String? = null,
        @Query("category1") category1: String? = null,
        @Query("categoryCustomId") categoryCustomId: String? = null,
        @Query("isApplyShippingRule") isApplyShippingRule: Boolean? = null,
        @Query("isMultiplePrice") isMultiplePrice: Boolean? = null,
        @Query("minPrice") minPrice: String? = null,
        @Query("maxPrice") maxPrice: String? = null,
        @Query("minCurrentPrice") minCurrentPrice: String? = null,
        @Query("maxCurrentPrice") maxCurrentPrice: String? = null,
        @Query("minSales") minSales: Int? = null,
        @Query("maxSales") maxSales: Int? = null,
        @Query("minInventories") minInventories: Int? = null,
        @Query("maxInventories") maxInventories: Int? = null,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sortBy") sortBy: String? = null
    ): AucSellerListings

    /**
     * Paging and detail are all optional, so a call with only the mid sends no query string at
     * all.
     */
    @GET("api/item/v1/bid/listings/{mid}/bidRecords")
    suspend fun findBidHistory(
        @Path("mid") mid: String,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("detail") detail: Boolean? = null
    ): AucListingBidHistory

    /**
     * This endpoint pages with offset and size rather than the offset and limit pair used by most
     * other calls here.
     */
    @GET("api/ad/v1/bid/spaceIds/{spaceId}/info")
    suspend fun findItemInformationUnderSpaceId(
        @Path("spaceId") spaceId: String,
        @Query("offset") offset: Int? = null,
        @Query("size") size: Int? = null,
        @Query("order") order: String? = null
    ): AucAdvertisements

    /**
     * A List annotated with Query is expanded by Retrofit into one ids parameter per element, so
     * two ids produce ids=first&ids=second.
     */
    @GET("api/booth/v1/bid/stores")
    suspend fun getStores(
        @Query("ids") ids: List<String>
    ): List<CapybaraResponse<Booth>>

    /**
     * The Kotlin parameter is named status but is sent as biddingStatus, and every filter is left
     * out while null.
     */
    @GET("api/item/v1/bid/biddingListings")
    suspend fun findMyBidRecords(
        @Query("biddingStatus") status: String? = null,
        @Query("startOffDateTime") startOffDateTime: String? = null,
        @Query("endOffDateTime") endOffDateTime: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("sortBy") sortBy: String? = null
    ): AucMyBidRecords

    /**
     * Returning Response<Unit> makes a failed cancellation arrive as a response with a non-2xx
     * code instead of a thrown exception, so the caller has to check isSuccessful.
     */
    @DELETE("api/item/v1/bid/listings/{mid}/bidders/{bidder}")
    suspend fun cancelBuyerBidRecord(
        @Path("mid") mid: String,
        @Path("bidder") bidderId: String
    ): Response<Unit>

    /**
     * The JSON reply is left untyped, so the caller picks the fields it needs out of the
     * JsonObject.
     */
    @GET("api/account/v1/bid/wssid")
    suspend fun getWssid(): Response<JsonObject>

    /**
     * Unlike the other paths this one starts with a slash, so Retrofit resolves it against the
     * host root and ignores any path part of the base URL.
     */
    @GET("/api/account/v1/bid/ecid/@me")
    suspend fun getEcid(): Response<JsonObject>

    /**
     * Takes the same body type as publishListing, but it is a PUT to an existing mid rather than a
     * POST to the collection.
     */
    @PUT("api/item/v1/bid/listings/{mid}")
    suspend fun modifyListing(
        @Path("mid") mid: String,
        @Body body: AucPostDataModel
    ): AucPostListingResult

    /**
     * criticalRead is non-null with a false default, so it goes out on every request, while
     * forUpdate is sent only when the caller sets it.
     */
    @GET("api/item/v1/bid/listings/{mid}")
    suspend fun getItemInformation(
        @Path("mid") mid: String,
        @Query("criticalRead") isCriticalRead: Boolean = false,
        @Query("forUpdate") isForUpdate: Boolean? = null
    ): AucListingItem

    /**
     * Sends the whole post model as the request body, and the result type is shared with
     * modifyListing.
     */
    @POST("api/item/v1/bid/listings")
    suspend fun publishListing(
        @Body body: AucPostDataModel
    ): AucPostListingResult

    // Item

    @GET("api/item/v1/bid/batch/listings")
    suspend fun getItems(
        @Query("ids") ids: String,
        @Query("criticalRead") isCriticalRead: Boolean = false
    ): List<AucBatchResult<AucListingItem>>

    // MARK: Order

    @GET("api/order/v1/bid/{orderId}/info")
    suspend fun getOrderInfo(
        @Path("orderId") orderId: String,
        @Query("criticalRead") isCriticalRead: Boolean? = null,
        @Query("archive") archive: Boolean = false
    ): AucOrder

    /**
     * role is the only required argument. archive, criticalRead and showHidden are non-null with
     * false defaults, so they are sent as false on every call unless overridden. The string
     * filters and paging values are omitted while null.
     */
    @GET("api/order/v1/bid/orders")
    suspend fun getOrders(
        @Query("role") role: String,
        @Query("startTime") startDateTime: String? = null,
        @Query("endTime") endDateTime: String? = null,
        @Query("orderStatus") orderStatus: String? = null,
        @Query("paymentStatus") paymentStatus: String? = null,
        @Query("shippingStatus") shippingStatus: String? = null,
        @Query("paymentType") paymentType: String? = null,
        @Query("shippingType") shippingType: String? = null,
        @Query("queryType") queryType: String? = null,
        @Query("queryContext") queryContext: String? = null,
        @Query("escrowStatus") escrowStatus: String? = null,
        @Query("ratingStatus") ratingStatus: String? = null,
        @Query("sellerRemarkFlag") sellerRemarkFlag: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("archive") archive: Boolean = false,
        @Query("criticalRead") criticalRead: Boolean = false,
        @Query("showHidden") showHidden: Boolean = false
    ): AucOrders

    /**
     * detail has no default, so every caller must pass it, with null leaving it out of the query.
     * reason is always sent.
     */
    @DELETE("api/order/v1/bid/orders/{orderId}/cancel")
    suspend fun cancelOrder(
        @Path("orderId") orderId: String,
        @Query("reason") reason: String,
        @Query("detail") detail: String?
    ): Response<Unit>

    /**
     * The whole batch goes in one PUT body, and the reply is parsed as a list of
     * AucExecuteShipmentResult rather than a single object.
     */
    @PUT("api/order/v1/bid/batch/executeShipment")
    suspend fun executeShipment(
        @Body body: List<AucExecuteShipmentRequest>
    ): List<AucExecuteShipmentResult>

    /**
     * The body is a free-form JsonObject built by the caller, and the reply is parsed as an
     * AucComment.
     */
    @POST("api/config/v1/bid/rating/ratingComments")
    suspend fun addRatingComments(@Body body: JsonObject): AucComment

    /**
     * Follows the same JsonObject-in, AucComment-out pattern as addRatingComments, but under the
     * store configuration path.
     */
    @POST("api/config/v1/bid/store/shippingComments")
    suspend fun addShippingComment(@Body body: JsonObject): AucComment

    /**
     * When no body is passed, an AucColoredBookmarkBody holding AucColoredBookmark.None is sent.
     * With no return type the reply body is discarded, yet a non-2xx status still throws.
     */
    @PUT("api/item/v1/bid/watchlist/{mid}")
    suspend fun addToWatchlist(
        @Path("mid") mid: String,
        @Body body: AucColoredBookmarkBody = AucColoredBookmarkBody(AucColoredBookmark.None)
    )

    @GET("api/checkout/v1/bid/cartlist")
    suspend fun getCartList(): CartList

    /**
     * Nothing is returned, so success is signalled only by the call completing without an
     * exception.
     */
    @POST("api/checkout/v1/bid/carts")
    suspend fun addItemToCart(@Body body: AucAddToCartBody)

    /**
     * Shares its path with addToWatchlist, and only the HTTP verb decides whether the item is
     * added or removed.
     */
    @DELETE("api/item/v1/bid/watchlist/{mid}")
    suspend fun removeFromWatchlist(@Path("mid") mid: String)

    /**
     * A MultipartBody passed as Body is written with its own multipart content type and boundary.
     * The ResponseBody comes back unparsed, so the caller must read it and close it.
     */
    @POST("api/item/v1/bid/image")
    suspend fun uploadImage(@Body requestBody: MultipartBody): ResponseBody

    /**
     * ids is a single query value here, unlike getStores, which repeats the parameter per list
     * element.
     */
    @DELETE("api/item/v1/bid/batch/listings")
    suspend fun deleteSellingItems(
        @Query("ids") ids: String
    ): List<AucShelveListingResult>

    /**
     * The screen name is placed in the path, and Retrofit percent-encodes path values by default.
     */
    @GET("api/booth/v1/bid/stores/{screenName}/ecid")
    suspend fun getAccountEcidFromScreenName(@Path("screenName") screenName: String): ECAccountEcid

    /**
     * The JsonObject body carries whatever the caller puts in it. The outcome is read only from
     * the status code, because the reply body is discarded.
     */
    @PUT("api/order/v1/bid/orders/{orderId}/rating/tradingInfo")
    suspend fun showOrHideTradingInfoForOrder(
        @Path("orderId") orderId: String,
        @Body body: JsonObject
    ): Response<Unit>

    /**
     * As with the other Response<Unit> calls, a failure shows up as a non-2xx status rather than
     * an exception.
     */
    @POST("api/order/v1/bid/orders/{orderId}/replyRating")
    suspend fun replayRatingOfOrder(
        @Path("orderId") orderId: String,
        @Body body: JsonObject
    ): Response<Unit>

    /**
     * Counterpart of shelveItems: it uses the same single ids value and returns the same result
     * list type, but on the unshelve path.
     */
    @PUT("api/item/v1/bid/batch/listings/unshelve")
    suspend fun unshelveItems(
        @Query("ids") ids: String
    ): List<AucShelveListingResult>

    /**
     * Unlike the other rating calls, which take a raw JsonObject, this one sends a typed
     * AucPostRatingBody.
     */
    @POST("api/order/v1/bid/orders/{orderId}/rating")
    suspend fun postRatingForOrder(@Path("orderId") orderId: String, @Body body: AucPostRatingBody): Response<Unit>

    @GET("api/order/v1/bid/rating/{orderId}/info")
    suspend fun getOrderRatingInfo(@Path("orderId") orderId: String): AucOrderRatingInfo

    @PUT("api/item/v1/bid/batch/listings/shelve")
    suspend fun shelveItems(
        @Query("ids") ids: String
    ): List<AucShelveListingResult>

    /**
     * IntRange is an Android lint annotation checked only at build time, so nothing at runtime
     * stops a value outside 20 to 200 from reaching the server. offset here is a nullable String
     * and is omitted when null.
     */
    @GET("api/item/v1/bid/watchlistInfo")
    suspend fun getWatchlistInfo(
        @Query("offset") offset: String?,
        @Query("limit") @IntRange(from = 20L, to = 200L) limit: Int,
        @Query("sortBy") sortBy: String? = null
    ): AucWatchlistInfo

    /**
     * Has the same limit bounds as getWatchlistInfo, but offset is a required Int instead of a
     * nullable String.
     */
    @GET("api/item/v1/bid/watchlist")
    suspend fun getWatchlist(
        @Query("offset") offset: Int,
        @Query("limit") @IntRange(from = 20L, to = 200L) limit: Int,
        @Query("sortBy") sortBy: String? = null
    ): AucWatchlist

    @GET("api/config/v1/bid/rating/ratingComments")
    suspend fun getRatingComments(): List<AucComment>

    // MARK: - Booth

    @GET("api/booth/v1/bid/stores/{ecid}/info")
    suspend fun getBoothInfo(@Path("ecid") ecid: String): BoothInfo

    /**
     * The PUT here and the DELETE in unfollowBooth act on the same following path, and neither
     * returns a body.
     */
    @PUT("api/booth/v1/bid/following/{ecid}")
    suspend fun followBooth(@Path("ecid") ecid: String)

    @DELETE("api/booth/v1/bid/following/{ecid}")
    suspend fun unfollowBooth(@Path("ecid") ecid: String)

    /**
     * The reply body is discarded, so whether the booth is followed has to be read from the
     * response status code.
     */
    @GET("api/booth/v1/bid/following/{ecid}")
    suspend fun isBoothFollowed(@Path("ecid") ecid: String): Response<Unit>

    /**
     * The enum-typed sortBy and type are turned into query strings by the service's string
     * conversion and, like the paging values, are omitted while null. The lint bounds on limit
     * stop at 100, not 200 as in the watchlist calls.
     */
    @GET("api/booth/v1/bid/following")
    suspend fun getFollowing(
        @Query("offset") offset: Int? = null,
        @Query("limit") @IntRange(from = 20L, to = 100L) limit: Int? = null,
        @Query("sortBy") sortBy: AucFollowingQueryParameter.SortBy? = null,
        @Query("type") type: AucFollowingQueryParameter.Type? = null
    ): AucFollowing

    /**
     * The Response wrapper lets the caller read both the status code and the untyped JsonObject
     * body.
     */
    @GET("api/booth/v1/bid/stores/{ecid}/subscription")
    suspend fun getBoothSubscriptionStatus(@Path("ecid") ecid: String): Response<JsonObject>

    @GET("api/account/v1/bid/subscription/{ecid}/info")
    suspend fun getSocialPackageInfo(@Path("ecid") ecid: String): SocialPackageInfoWrapper

    /**
     * Together with unsubscribeBooth, this forms a PUT and DELETE pair on the same subscription
     * path that getBoothSubscriptionStatus reads.
     */
    @PUT("api/booth/v1/bid/stores/{ecid}/subscription")
    suspend fun subscribeBooth(@Path("ecid") ecid: String)

    @DELETE("api/booth/v1/bid/stores/{ecid}/subscription")
    suspend fun unsubscribeBooth(@Path("ecid") ecid: String)

    @GET("api/booth/v1/bid/stores/{ecid}/shippingRules")
    suspend fun getShippingRules(@Path("ecid") ecid: String): AucShippingRules

    @GET("api/booth/v1/bid/stores/{ecid}/shippingComments")
    suspend fun getShippingComments(@Path("ecid") ecid: String): List<AucComment>

    @GET("api/booth/v1/bid/stores/{ecid}/promotions")
    suspend fun getStorePromotions(
        @Path("ecid") ecid: String
    ): List<AucPromotion>

    /**
     * requiredNeedStoreNameSetting is sent only when non-null.
     */
    @GET("api/booth/v1/bid/stores/{ecid}/categories")
    suspend fun getStoreCategories(
        @Path("ecid") ecid: String,
        @Query("requiredNeedStoreNameSetting") requiredNeedStoreNameSetting: Boolean? = null
    ): AucCustomCategories

    @GET("api/booth/v1/bid/stores/{ecid}/aboutme")
    suspend fun getBoothAboutMe(@Path("ecid") ecid: String): BoothAboutMe

    /**
     * bankDetail is left out of the query unless the caller sets it.
     */
    @GET("api/booth/v1/bid/stores/{ecid}/defaultPayment")
    suspend fun getDefaultPayment(
        @Path("ecid") ecid: String,
        @Query("bankDetail") bankDetail: Boolean? = null
    ): AucDefaultPayment

    @GET("api/account/v1/bid/user/@me/balance")
    suspend fun getBalance(): AucBalance

    /**
     * withDetail is non-null with a false default, so detail=false goes out on every call unless
     * overridden. The result is carried only by the status code, since the body is discarded.
     */
    @GET("api/account/v1/bid/user/@me/permissions")
    suspend fun checkPermission(
        @Query("rule") rule: String,
        @Query("detail") withDetail: Boolean = false
    ): Response<Unit>

    @GET("api/account/v1/bid/rating/{ecid}/info")
    suspend fun getRatingInfo(
        @Path("ecid") ecid: String
    ): RatingInfo

    /**
     * The Kotlin names type and role map to the rating and ratingFrom query keys. All three
     * filters are optional, and only an offset is exposed, with no limit.
     */
    @GET("api/account/v1/bid/rating/{ecid}")
    suspend fun getUserRatings(
        @Path("ecid") ecid: String,
        @Query("rating") type: String? = null,
        @Query("ratingFrom") role: String? = null,
        @Query("offset") offset: Int? = null
    ): AucRatings

    @GET("api/account/v1/bid/user/{ecid}/info")
    suspend fun getUserInfo(@Path("ecid") ecid: String = "@me"): UserInfo

    /**
     * Both parameters are required, so unit and userId go out as query values on every call.
     */
    @GET("api/pricing/v1/bid/fees/auc_reward")
    suspend fun getAucReward(
        @Query("unit") unit: Int,
        @Query("userId") userId: String
    ): AucReward
}
