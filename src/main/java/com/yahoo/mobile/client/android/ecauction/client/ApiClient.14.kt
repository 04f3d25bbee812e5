package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.AucOrders
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingHistory
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItems
import com.yahoo.mobile.client.android.ecauction.models.PrismPropertyProfile
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.util.extension.toPrismBrowseHistory
import com.yahoo.mobile.client.android.ecauction.util.extension.toPrismPopularItems
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource.MNCPartnerPopularProductDataSource
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.threeten.bp.Instant

@StabilityInferred(parameters = 0)
object ApiClient {

    suspend fun getMyLiveRooms(
        text: String?,
        status: String?,
        beginTsFrom: String?,
        beginTsTo: String?,
        offset: Int,
        limit: Int,
    ): ECLiveRooms {
        // Offset and limit are passed straight through for paging.
        return getLiveRoomList(
            "me",
            status,
            null,
            beginTsFrom,
            beginTsTo,
            offset,
            limit,
            text,
            "beginTs",
            "stats",
            null,
            0,
        )
    }

    // Creates a candidate room when no room exists and the lookup reported no errors.
    suspend fun getMyWorkspaceLiveRoom(): ECLiveRoom {
        val utils = ECSuperTimeUtils
        // The window runs from the epoch to now, so any room that has already begun falls inside
        // it.
        val begin = utils.getIsoInstantStringFromEpochSecond(0L)
        val end = utils.getIsoInstantStringFromEpochSecond(utils.getCurrentTime())
        // A limit of 1 is enough because only the first room is used.
        val liveRooms = getMyLiveRooms("workspace", "", begin, end, 0, 1)
        val room = liveRooms.rooms?.firstOrNull()
        val errors = liveRooms.errors
        return when {
            // A null or empty error list counts as a clean miss, so only then is a candidate room
            // created. If errors were reported and no room came back, this throws
            // IllegalStateException instead of creating one.
            room == null && (errors == null || errors.isEmpty()) ->
                createLiveRoom(ECLiveRoom.newCandidateRoomRequestModel())
            room != null -> room
            else -> error("room is null")
        }
    }

    suspend fun getNevecCategory(categoryId: String): NevecCategory? {
        // The cache is checked first, and the service is called only on a cache miss.
        return getNevecCategoryFromCache(categoryId) ?:
            getNevecCategoryEgsService().getNode(categoryId).data
    }

    suspend fun getNevecCategoryPath(categoryId: String?): List<NevecCategory>? {
        // A null or empty id returns null without making a request.
        return if (categoryId.isNullOrEmpty()) {
            null
        } else {
            getNevecCategoryEgsService().getPath(categoryId).data
        }
    }

    suspend fun getNevecChildCategories(categoryId: String?): List<NevecCategory>? {
        return if (categoryId.isNullOrEmpty()) {
            null
        } else {
            // The top-level lookup is tried first, and the resolved child lookup runs only when
            // that returns null.
            getTopLevelNevecCategories(categoryId) ?: getResolvedNevecChildCategories(categoryId)
        }
    }

    suspend fun getNotificationPreferences(): NotificationPreferences? {
        val publicAPIService = getPublicAPIService()
        val notificationPreferences = publicAPIService.getNotificationPreferences()
        return notificationPreferences
    }

    suspend fun getOrderInfo(orderId: String, isCriticalRead: Boolean? = null, isArchived: Boolean = false): AucOrder? {
        val capybaraService = getCapybaraService()
        val orderInfo = capybaraService.getOrderInfo(orderId, isCriticalRead, isArchived)
        return orderInfo
    }

    suspend fun getOrderRatingInfo(orderId: String): AucOrderRatingInfo? {
        val capybaraService = getCapybaraService()
        val orderRatingInfo = capybaraService.getOrderRatingInfo(orderId)
        return orderRatingInfo
    }

    suspend fun getOrders(
        role: String,
        startInstant: Instant? = null,
        endInstant: Instant? = null,
        orderStatus: AucOrderParams.OrderStatus? = null,
        paymentStatus: AucOrderParams.PaymentStatus? = null,
        shippingStatus: List<AucOrderParams.ShippingStatus>? = null,
        paymentTypes: List<AucOrderParams.PaymentType>? = null,
        shippingTypes: List<AucOrderParams.ShippingType>? = null,
        queryType: AucOrderParams.QueryType? = null,
        queryContext: String? = null,
        escrowStatus: AucOrderParams.EscrowStatus? = null,
        ratingStatus: AucOrderParams.RatingStatus? = null,
        sellerRemarkFlag: AucOrderParams.SellerRemark? = null,
        offset: Int? = null,
        limit: Int? = null,
        sortBy: AucOrderParams.SortBy? = null,
        archive: Boolean = false,
        criticalRead: Boolean = false,
        showHidden: Boolean = false
    ): AucOrders? {
        val capybaraService = getCapybaraService()
        val orders = capybaraService.getOrders(
            role,
            startInstant?.toString(),
            endInstant?.toString(),
            orderStatus?.value,
            paymentStatus?.value,
            shippingStatus?.joinToString(",") { it.value },
            paymentTypes?.joinToString(",") { it.value },
            shippingTypes?.joinToString(",") { it.value },
            queryType?.value,
            queryContext,
            escrowStatus?.value,
            ratingStatus?.value,
            sellerRemarkFlag?.value,
            offset,
            limit,
            sortBy?.value,
            archive,
            criticalRead,
            showHidden
        )
        return orders
    }

    suspend fun getOrdersCount(userId: String): Int {
        val publicAPIService = getPublicAPIService()
        val orderCount = publicAPIService.getOrderCount(userId)
        // A response without a count is reported as 0 orders.
        return orderCount.count ?: 0
    }

    suspend fun getPriceComparison(): MNCPriceCompareResult {
        return suspendCancellableCoroutine { cancellableContinuation ->
            val request = MNCPartnerPopularProductDataSource().load(
                object : RequestCallBack<MNCPriceCompareResult> {
                    override fun onDataResult(result: MNCPriceCompareResult) {
                        // The isActive checks stop a callback that arrives after cancellation, or
                        // a second callback, from resuming the continuation again.
                        if (cancellableContinuation.isActive) {
                            cancellableContinuation.resume(result, null)
                        }
                    }

                    override fun onErrorResult(error: Throwable) {
                        if (cancellableContinuation.isActive) {
                            cancellableContinuation.resumeWithException(error)
                        }
                    }
                }
            )
            // Cancelling the coroutine also cancels the in-flight load, so it does not keep
            // running with no one waiting.
            cancellableContinuation.invokeOnCancellation {
                request.cancel()
            }
        }
    }

    /**
     * The IntRange annotations are lint hints only; nothing here checks offset or limit at
     * runtime.
     */
    suspend fun getPrismBrowsingHistory(
        @IntRange(from = 0) offset: Int,
        @IntRange(from = 0, to = 30) limit: Int
    ): PrismBrowsingHistory? {
        val prismService = getPrismService()
        val result = prismService.getBrowsingHistory(offset = offset, limit = limit)
        val prismBrowsingHistory = MNCPrismResultParser().parseV2(result.byteStream())
        return prismBrowsingHistory.toPrismBrowseHistory()
    }

    suspend fun getPrismCategoryProfile(): PrismPropertyProfile {
        val prismService = getPrismService()
        return prismService.getPersonalInformation(propertyId = "categoryProfile")
    }

    suspend fun getPrismPopularItems(
        @IntRange(from = 0) pageSize: Int,
    ): PrismPopularItems {
        val prismService = getPrismService()
        // The use block closes the response body once parsing finishes, even though the return
        // happens inside the block.
        prismService.getPopularItems(count = pageSize, adsId = "auction", idaId = 3, idaPage = 3, sellCount = 10).use {
            val prismPopularItems = MNCPrismResultParser().parseV2(it.byteStream())
            return prismPopularItems.toPrismPopularItems()
        }
    }

    suspend fun getPrismRecommendedSellers(limit: Int): PrismRecommendedSellers {
        val prismService = getPrismService()
        return prismService.getRecommendedSellers(limit = limit)
    }
}
