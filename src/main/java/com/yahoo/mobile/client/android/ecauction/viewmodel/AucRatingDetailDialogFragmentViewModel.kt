/*
 * Backs a rating detail dialog: on creation it either loads an order's detail from the
 * repositories or publishes rating data handed in directly, chosen by which argument is present.
 * Order loading fetches the order info and the rating info in parallel, and then publishes the
 * combined detail or the error through LiveData. replyRating sends a reply and cancels any earlier
 * reply still running, so only the latest reply posts a response or an error. The nested Factory
 * builds the view model from a fragment's argument Bundle.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import retrofit2.Response
import kotlin.Unit

/**
 * The sources are checked in order: a non-blank orderId wins over ratingData, which wins over
 * ratingItemData.
 */
class AucRatingDetailDialogFragmentViewModel(
    orderId: String?,
    val orderViewType: ECConstants.OrderViewType,
    ratingData: AucRating?,
    ratingItemData: ECRatings? = null,
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private val ratingRepository: RatingRepository = RatingRepository(),
) : ViewModel() {

    companion object {
        const val ARG_ORDER_ID = "arg_order_id"
        const val ARG_ORDER_VIEW_TYPE = "arg_order_view_type"
        const val ARG_RATING_DATA = "arg_rating_data"
    }

    /**
     * Holds the coroutine from the latest replyRating call, so it can be cancelled and queried.
     */
    private var ratingJob: Job? = null

    private val _orderDetailLiveData = MutableLiveData<AucOrderDetail>()
    val orderDetailLiveData: LiveData<AucOrderDetail> = _orderDetailLiveData

    private val _orderDetailError = MutableLiveData<Event<Throwable>>()
    val orderDetailError: LiveData<Event<Throwable>> = _orderDetailError

    private val _ratingDataLiveData = MutableLiveData<AucRating>()
    val ratingDataLiveData: LiveData<AucRating> = _ratingDataLiveData

    private val _ratingItemDataLiveData = MutableLiveData<ECRatings>()
    val ratingItemDataLiveData: LiveData<ECRatings> = _ratingItemDataLiveData

    private val _replyRatingResponse = MutableLiveData<Event<Response<Unit>>>()
    val replyRatingResponse: LiveData<Event<Response<Unit>>> = _replyRatingResponse

    private val _replyRatingError = MutableLiveData<Event<Throwable>>()
    val replyRatingError: LiveData<Event<Throwable>> = _replyRatingError

    /**
     * For example, an orderId of "  " with a non-null ratingData publishes ratingData and fetches
     * nothing; if all three are missing, construction throws and the view model is never created.
     */
    init {
        if (!orderId.isNullOrBlank()) {
            fetchOrderDetail(orderId)
        } else if (ratingData != null) {
            _ratingDataLiveData.value = ratingData
        } else if (ratingItemData != null) {
            _ratingItemDataLiveData.value = ratingItemData
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * True only while the latest reply coroutine has neither finished nor been cancelled.
     */
    val hasActiveRatingJob: Boolean
        get() = ratingJob?.isActive == true

    // region OrderRepository
    private fun fetchOrderDetail(orderId: String) {
        // Runs in viewModelScope, so the request stops when the view model is cleared; a failure
        // from getOrderData, including a failed order info request, ends up in _orderDetailError.
        viewModelScope.launch {
            try {
                val orderDetail = getOrderData(orderId)
                _orderDetailLiveData.postValue(orderDetail)
            } catch (e: Throwable) {
                _orderDetailError.postValue(Event(e))
            }
        }
    }

    private suspend fun getOrderData(orderId: String): AucOrderDetail {
        // supervisorScope keeps a failure in one request from cancelling the other; a failed order
        // info request is rethrown here at its await.
        return supervisorScope {
            val orderInfoDeferred = async {
                ordersRepository.getOrderInfo(orderId)
            }

            // A failed rating info request becomes null, so the detail can still be built from the
            // order info alone.
            val orderRatingInfoDeferred = async {
                try {
                    ordersRepository.getOrderRatingInfo(orderId)
                } catch (e: Throwable) {
                    null
                }
            }

            return@supervisorScope AucOrderDetail(orderInfoDeferred.await(), orderRatingInfoDeferred.await())
        }
    }
    // endregion

    // region RatingRepository
    fun replyRating(orderId: String, content: String) {
        // Cancels an unfinished earlier reply so that it cannot post after the new one.
        ratingJob?.cancel()

        ratingJob = viewModelScope.launch {
            try {
                val repResult = ratingRepository.replyRating(orderId, content)
                _replyRatingResponse.postValue(Event(repResult))
            } catch (e: Throwable) {
                _replyRatingError.postValue(Event(e))
            }
        }
    }
    // endregion

    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucRatingDetailDialogFragmentViewModel::class.java)) {
                // From API 33 the typed getSerializable is used; below that, the untyped call is
                // cast. A missing or mistyped value throws IllegalStateException via error.
                val orderViewType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(ARG_ORDER_VIEW_TYPE, ECConstants.OrderViewType::class.java)
                } else {
                    bundle.getSerializable(ARG_ORDER_VIEW_TYPE) as? ECConstants.OrderViewType
                }) ?: error("can't get instance of ECConstants.OrderViewType from Bundle")
                // The older rating dialog passes the rating in its older form under the same key.
                val ratingArgument = BundleCompat.getParcelable(bundle, ARG_RATING_DATA, Parcelable::class.java)

                // The one parcelable is cast to both rating types, so at most one of them is
                // non-null and the init block picks it; orderId may be null when the Bundle lacks
                // it.
                return AucRatingDetailDialogFragmentViewModel(
                    orderId = bundle.getString(ARG_ORDER_ID),
                    orderViewType = orderViewType,
                    ratingData = ratingArgument as? AucRating,
                    ratingItemData = ratingArgument as? ECRatings,
                ) as T
            } else {
                // Any other requested class is rejected.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
