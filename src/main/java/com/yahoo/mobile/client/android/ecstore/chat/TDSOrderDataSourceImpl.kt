/*
 * Loads store order details for an order chat message and reports them through the library
 * callback. Input is checked synchronously first, and a missing order id or a logged-out user
 * fails at once without launching anything. Otherwise the order is fetched on the IO dispatcher
 * using the account cookies and mapped to a TDSOrderMessageExtra. The callbacks then run on the
 * main dispatcher.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSOrderMessageExtra

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TDSOrderDataSourceImpl : TDSOrderDataSource {
    private val exceptionHandler = CoroutineExceptionHandler { _, ex -> ex.printStackTrace() }
    /**
     * SupervisorJob keeps one failed load from cancelling the scope for later loads, and the
     * handler only prints exceptions that escape the try block.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + exceptionHandler)
    override fun loadOrderMessageExtra(
        orderContent: TDSMessageContentOrder,
        isSentByMe: Boolean,
        callback: TDSCallback<TDSOrderMessageExtra>
    ) {
        val orderId = orderContent.id
        if (orderId.isNullOrEmpty()) {
            callback.onFailure(IllegalArgumentException("order id should not be null or empty"))
            return
        }
        if (ECAccountUtils.isNotLogin) {
            callback.onFailure(IllegalStateException("user is not logged in"))
            return
        }
        coroutineScope.launch {
            try {
                val order = withContext(Dispatchers.IO) {
                    GraphQLRepository.getStoreOrder(ECAccountUtils.getFullCookies(), orderId)
                }
                // The id falls back to the requested orderId when the response has none, and a
                // present thumbnail becomes a one-item image list.
                if (order != null) {
                    callback.onSuccess(
                        TDSOrderMessageExtra(
                            status = order.orderStatus,
                            id = order.orderId ?: orderId,
                            createTimestamp = order.createTimeTs,
                            price = order.totalPrice,
                            listingImage = order.getThumbnailUrl()?.let { listOf(it) }
                        )
                    )
                } else {
                    // A missing order is not treated as an error, so the caller gets success with
                    // a default extra.
                    callback.onSuccess(TDSOrderMessageExtra())
                }
            } catch (e: Throwable) {
                // Every Throwable is caught here, including repository errors, so it reaches
                // onFailure instead of the exception handler.
                callback.onFailure(e)
            }
        }
    }
}
