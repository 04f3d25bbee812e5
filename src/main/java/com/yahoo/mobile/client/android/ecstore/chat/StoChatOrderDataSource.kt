/*
 * Loads the details shown for an order message in chat. It first checks the order id and login
 * state, then fetches the order in a coroutine. On success it caches the order in StoOrderCache
 * and reports a TDSOrderMessageExtra through the callback; otherwise it reports an error. The
 * coroutine runs on the given scope, a MainScope by default, and the callback is invoked from
 * there.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSOrderMessageExtra
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class StoChatOrderDataSource(
    private val coroutineScope: CoroutineScope = MainScope()
) : TDSOrderDataSource {

    override fun loadOrderMessageExtra(
        orderContent: TDSMessageContentOrder,
        forceReload: Boolean,
        callback: TDSCallback<TDSOrderMessageExtra>
    ) {
        val orderId = orderContent.id
        // These checks run synchronously, so a missing id or a logged-out user fails the callback
        // before any coroutine is launched.
        if (orderId.isNullOrEmpty()) {
            callback.onFailure(IllegalArgumentException("order id should not be null or empty"))
            return
        }

        if (StoAccountManager.getInstance().isNotLogin()) {
            callback.onFailure(IllegalStateException("user is not logged in"))
            return
        }

        coroutineScope.launch {
            runCatching {
                val fullCookies = StoAccountManager.getInstance().getFullCookies()
                GraphQLRepository.getStoreOrder(fullCookies, orderId)
            }.let {
                val order = it.getOrNull()
                // A call that succeeds but yields a null order counts as a failure and is reported
                // with an IllegalStateException naming the id.
                if (it.isSuccess && order != null) {
                    StoOrderCache.setOrder(orderId, order)
                    // The thumbnail URL, when present, becomes a one-element image list; without
                    // it, listingImage is null.
                    val messageExtra = TDSOrderMessageExtra(
                        status = order.orderStatus,
                        id = orderId,
                        createTimestamp = order.createTimeTs,
                        price = order.totalPrice,
                        listingImage = order.getThumbnailUrl()?.let { listOf(it) },
                    )
                    callback.onSuccess(messageExtra)
                } else {
                    val error = it.exceptionOrNull()
                        ?: IllegalStateException("Failed to get order by id: $orderId")
                    callback.onFailure(error)
                }
            }
        }
    }
}
