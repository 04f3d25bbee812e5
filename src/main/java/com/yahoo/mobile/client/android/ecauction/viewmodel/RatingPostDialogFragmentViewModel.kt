/*
 * Gives a rating-post dialog an order and a list of canned rating messages, and saves new canned
 * messages. The constructor picks where the order comes from. An id plus a view type starts an Rx
 * fetch whose result is posted to the order LiveData, while a ready order is set directly. In both
 * cases the canned messages are then loaded on the IO dispatcher and posted. Rx subscriptions are
 * gathered in a CompositeDisposable, and coroutines run in their own scope.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RatingPostDialogFragmentViewModel(
    orderId: String?,
    orderViewType: ECConstants.OrderViewType?,
    order: ECOrder?,
    private val ordersRepository: OrdersRepository,
    private val ratingRepository: RatingRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val _orderDetailLiveData = MutableLiveData<ECOrder>()
    val orderDetailLiveData: LiveData<ECOrder> = _orderDetailLiveData

    private val _cannedRatingMessagesLiveData = MutableLiveData<List<String>>()
    val cannedRatingMessagesLiveData: LiveData<List<String>> = _cannedRatingMessagesLiveData

    // coroutine scope used by this ViewModel
    private val coroutineExceptionHandler =
        object: AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // uncaught coroutine exceptions are ignored
            }
        }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope and its other launches. Work
     * switched to Dispatchers.IO must publish with postValue, because it does not run on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + coroutineExceptionHandler)

    init {
        // An id that is null, empty or only whitespace falls through to the order branch; for
        // example, orderId " " with a non-null order uses that order. With neither usable,
        // construction throws.
        if (!orderId.isNullOrBlank() && orderViewType != null) {
            fetchOrderDetail(orderId, orderViewType)
            fetchCannedRatingMessages()
        } else if (order != null) {
            // The order is set at once rather than posted, so no fetch is needed and observers see
            // it as soon as they attach.
            _orderDetailLiveData.value = order
            fetchCannedRatingMessages()
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * fetch canned rating messages
     */
    private fun fetchCannedRatingMessages() {
        scope.launch(Dispatchers.IO) {
            val cannedMessages = ratingRepository.getRatingComments()
            _cannedRatingMessagesLiveData.postValue(cannedMessages)
        }
    }

    /**
     * fetch order detail
     */
    private fun fetchOrderDetail(
        orderId: String,
        orderViewType: ECConstants.OrderViewType,
        withRating: Boolean = true) {
        // The init call omits withRating, so it stays true. postValue publishes correctly
        // whichever thread delivers the result.
        val disposable = ordersRepository.getOrderDetail(orderId, orderViewType, withRating)
            .subscribe({ order ->
                _orderDetailLiveData.postValue(order)
            }, {
                // fetch failures are ignored
            })
        compositeDisposable.add(disposable)
    }

    fun saveAsCannedRatingMessage(message: String) {
        // Nothing is posted back, so cannedRatingMessagesLiveData keeps its earlier list after a
        // save.
        scope.launch(Dispatchers.IO) {
            ratingRepository.addRatingComment(message)
        }
    }

    companion object {
        private val TAG = RatingPostDialogFragmentViewModel::class.java.simpleName
    }
}
