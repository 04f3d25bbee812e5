/*
 * Supplies a rating dialog with order detail or rating data, each exposed as read-only LiveData
 * over a private MutableLiveData. On creation it either publishes the given rating directly, or
 * loads the order detail from the repository when both an order id and a view type are present.
 * The repository subscription is kept in a CompositeDisposable.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * A ViewModel instance for data or processing to be used in RatingDetailDialogFragment
 */
class RatingDetailDialogFragmentViewModel
constructor(
    orderId: String?,
    orderViewType: OrderViewType?,
    ratingItemData: ECRatings?,
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    companion object {
        private val TAG = RatingDetailDialogFragmentViewModel::class.java.simpleName
    }

    private val compositeDisposable = CompositeDisposable()

    private val _orderDetailLiveData = MutableLiveData<ECOrder>()
    val orderDetailLiveData: LiveData<ECOrder> = _orderDetailLiveData

    private val _ratingItemDataLiveData = MutableLiveData<ECRatings>()
    val ratingItemDataLiveData: LiveData<ECRatings> = _ratingItemDataLiveData

    init {
        // A blank id such as "  " counts as missing. In that case ratingItemData is required, or
        // the constructor throws IllegalArgumentException.
        if (orderId.isNullOrBlank() || orderViewType == null) {
            // This uses setValue, so the ViewModel must be built on the main thread.
            ratingItemData?.apply { _ratingItemDataLiveData.value = this } ?:
            throw IllegalArgumentException()
        } else {
            fetchOrderDetail(orderId, orderViewType)
        }
    }

    private fun fetchOrderDetail(orderId: String, orderViewType: OrderViewType, withRating: Boolean = true) {
        // postValue is used because the result may arrive off the main thread. Errors are only
        // logged, which leaves orderDetailLiveData unset.
        ordersRepository.getOrderDetail(orderId, orderViewType, withRating).subscribe(
            { orderDetail -> _orderDetailLiveData.postValue(orderDetail) },
            { error -> Log.w(TAG, "failed to get order detail: $error") }
        ).apply { compositeDisposable.add(this) }
    }
}
