/*
 * Supplies order-derived shipping text and an avatar lookup shared by metro express highlight
 * cards. Text values follow nullable paths in the order's shipping detail and become null when any
 * link is missing.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup

import androidx.core.util.Pair
import androidx.lifecycle.LifecycleCoroutineScope

import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.ECBadge

import kotlinx.coroutines.launch

abstract class MetroExpressHighlightCard(
    order: AucOrder,
    parent: ViewGroup,
    viewType: OrderViewType,
    protected val scope: LifecycleCoroutineScope
) : HighlightCard(order, parent, viewType) {

    /**
     * Joins city, town and address with no separator, so Taipei, Daan and Road 1 give
     * TaipeiDaanRoad 1. The result is null when there is no receiver or the joined text is empty.
     */
    protected val address: String?
        get() = order.receiver?.let { "${it.city}${it.town}${it.address}".takeIf { address -> address.isNotEmpty() } }

    protected val buyerRemark: String?
        get() = order.shipping.detail?.buyerRemark

    protected val customerCareNumber: String?
        get() = order.shipping.detail?.customerCarePhone

    protected val expectedArrivalDateTime: String?
        get() = order.shipping.detail?.deliver?.expectedArrivalDateTime

    protected fun MetroExpressCardShippingViewHolderImplement.loadShippingStateGraphic(block: (viewHolder: MetroExpressCardShippingViewHolderImplement,
                                                                                               sellerAvatarUrl: String,
                                                                                               buyerAvatarUrl: String) -> Unit) {
        // The block runs only after the request completes and only while the scope is active.
        scope.launch {
            val urls = getAvatarUrls()
            block(this@loadShippingStateGraphic, urls.first, urls.second)
        }
    }

    protected val sellerContactNumber: String?
        get() = when (viewType) {
            // Only buyers get a seller phone, and an empty phone is treated as absent.
            OrderViewType.BUYER -> order.shipping.detail?.sender?.contactPhone?.takeIf { it.isNotEmpty() }
            OrderViewType.SELLER -> null
        }

    suspend fun getAvatarUrls(): Pair<String, String> {
        val sellerId = order.seller.ecid
        val buyerId = order.buyer.ecid
        // Any request failure yields an empty list, so both URLs fall back to empty strings. For
        // each ecid, the first matching badge wins.
        val response = try {
            ApiClient.getMultipleUsersBadge(listOf(sellerId, buyerId))
        } catch (e: Throwable) {
            listOf<ECBadge?>()
        }
        val sellerAvatar = response.firstOrNull { sellerId == it?.ecid }?.avatar ?: ""
        val buyerAvatar = response.firstOrNull { buyerId == it?.ecid }?.avatar ?: ""
        return Pair(sellerAvatar, buyerAvatar)
    }
}
