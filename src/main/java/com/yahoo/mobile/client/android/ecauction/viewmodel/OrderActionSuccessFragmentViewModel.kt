/*
 * Fetches one order's detail as soon as the view model is built, using the seller view type with
 * the third argument set to true. The result is posted to orderDetailLiveData. The subscription is
 * kept in compositeDisposable. A failed fetch is dropped, so the LiveData then never gets a value.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import io.reactivex.disposables.CompositeDisposable

class OrderActionSuccessFragmentViewModel(
    orderId: String,
    private val ordersRepository: OrdersRepository
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val _orderDetailLiveData = MutableLiveData<ECOrder>()
    val orderDetailLiveData: LiveData<ECOrder> = _orderDetailLiveData

    init {
        fetchOrderDetail(orderId)
    }

    private fun fetchOrderDetail(orderId: String) {
        // postValue is used because the success callback may arrive off the main thread.
        compositeDisposable.add(
            ordersRepository.getOrderDetail(
                orderId,
                ECConstants.OrderViewType.SELLER,
                true
            )
                .subscribe(
                // onSuccess
                    { ecOrder ->
                        _orderDetailLiveData.postValue(ecOrder)
                    },
                    // onFailure: errors are ignored
                    {
                    }
                )
        )
    }

    companion object {
        internal val TAG = OrderActionSuccessFragmentViewModel::class.java.simpleName
    }
}
