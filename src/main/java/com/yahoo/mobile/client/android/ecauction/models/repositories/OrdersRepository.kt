/*
 * Exposes the order API calls, mostly as suspending functions that return the client's result
 * unchanged. findOrders only passes its arguments on to getOrders in a different order. getOrders
 * splits a RevampOrderFilterOption into separate status and type filters. Several methods assert a
 * non-null result with !!, so a null reply reaches callers as NullPointerException. getOrderDetail
 * instead returns an RxJava Single.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.AucOrders
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import io.reactivex.Single
import org.threeten.bp.Instant
import retrofit2.Response

class OrdersRepository {

    /**
     * Every filter except role has a default, so callers can name only the ones they need. The
     * positional order here differs from getOrders, which takes the instants before offset and
     * limit.
     */
    suspend fun findOrders(
        role: AucUserRole,
        offset: Int? = null,
        limit: Int? = null,
        startInstant: Instant? = null,
        endInstant: Instant? = null,
        queryType: AucOrderParams.QueryType? = null,
        queryContext: String? = null,
        option: RevampOrderFilterOption? = null,
        isArchive: Boolean = false
    ): AucOrders {
        return getOrders(
            role,
            startInstant,
            endInstant,
            offset,
            limit,
            option,
            queryType,
            queryContext,
            isArchive
        )
    }

    /**
     * Without an option, every status and type filter is sent as null. isArchive goes to the
     * client as archive. A null reply throws NullPointerException.
     */
    @Suppress("LongParameterList")
    suspend fun getOrders(
        role: AucUserRole,
        startInstant: Instant?,
        endInstant: Instant?,
        offset: Int?,
        limit: Int?,
        option: RevampOrderFilterOption? = null,
        queryType: AucOrderParams.QueryType? = null,
        queryContext: String? = null,
        isArchive: Boolean = false
    ): AucOrders = ApiClient.getOrders(
        role.value,
        startInstant,
        endInstant,
        option?.orderStatus,
        option?.paymentStatus,
        option?.shippingStatus,
        option?.paymentTypes,
        option?.shippingTypes,
        queryType,
        queryContext,
        option?.escrowStatus,
        offset = offset,
        limit = limit,
        archive = isArchive
    )!!

    suspend fun getOrdersCount(userId: String): Int = ApiClient.getOrdersCount(userId)

    /**
     * This is the only method that does not suspend. Callers get the result by subscribing to the
     * returned Single.
     */
    fun getOrderDetail(orderId: String, viewType: ECConstants.OrderViewType, withRating: Boolean): Single<ECOrder> =
        ApiClient.getOrderDetail(orderId, viewType, withRating)

    /**
     * isCriticalRead stays null unless given, and archive defaults to false. A null reply throws
     * NullPointerException.
     */
    suspend fun getOrderInfo(
        orderId: String,
        isCriticalRead: Boolean? = null,
        archive: Boolean = false
    ): AucOrder = ApiClient.getOrderInfo(orderId, isCriticalRead, archive)!!

    suspend fun getOrderRatingInfo(orderId: String): AucOrderRatingInfo =
        ApiClient.getOrderRatingInfo(orderId)!!

    /**
     * Returns the Retrofit Response itself, so callers read its status and body to learn how the
     * cancel went.
     */
    suspend fun cancelOrder(orderId: String, reason: String, detail: String?): Response<Unit> =
        ApiClient.cancelOrder(orderId, reason, detail)

    suspend fun closeEscrowOrder(orderId: String): Escrow = ApiClient.closeEscrowOrder(orderId)
}
