/*
 * Cancels one auction order through the repository and reports the outcome as events. cancelOrder
 * runs the request in a coroutine, passing the order id, the reason's paramValue and the optional
 * detail. On success it posts the original order to orderCancelledEvent; otherwise it may post an
 * error to errorEvent, which the UI observes.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.error.AucCancelOrderError
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.OrderCancelReason
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.launch

/**
 * orderId defaults to order.orderId but can be supplied separately; the request uses orderId,
 * while the success event always carries order.
 */
class AucMyOrderCancelFragmentViewModel(
    private val order: AucOrder,
    val orderViewType: ECConstants.OrderViewType,
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private var orderId: String = order.orderId,
) : ViewModel() {

    companion object {

        private const val TAG = "MyOrderCancelFragmentViewModel"
    }

    private val _orderCancelledEvent = MutableLiveData<Event<AucOrder>>()

    val orderCancelledEvent: LiveData<Event<AucOrder>> get() = _orderCancelledEvent

    private val _errorEvent = MutableLiveData<Event<AucCancelOrderError>>()

    val errorEvent: LiveData<Event<AucCancelOrderError>> get() = _errorEvent

    fun cancelOrder(
        cancelReason: OrderCancelReason,
        detail: String?,
    ) {
        // Each call starts its own request in viewModelScope, so clearing the ViewModel cancels an
        // unfinished request and neither event is posted.
        viewModelScope.launch {
            val response = ordersRepository.cancelOrder(
                orderId,
                cancelReason.paramValue,
                detail
            )
            when {
                response.isSuccessful -> {
                    _orderCancelledEvent.postValue(Event(order))
                }
                else -> {
                    // An unsuccessful response is turned into an AucCancelOrderError built from
                    // that response; one without a listed error code posts nothing.
                    val error = AucCancelOrderError.from(response) ?: return@launch
                    _errorEvent.postValue(Event(error))
                }
            }
        }
    }
}
