/*
 * Backs a dialog that posts a rating for one order. On creation it fetches the order detail and
 * the shared ecid in parallel, decides whether the logged-in user is the seller or the buyer, then
 * asks for the other party's avatar and publishes the order. Any failure in that chain goes to
 * orderFetchError instead. Saved rating comments load alongside, and the UI later calls
 * postNewRating and addRatingComment. One-shot results are wrapped in Event.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.UserBadgeRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

import retrofit2.Response

class AucRatingPostDialogFragmentViewModel(
    val orderId: String,
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private val ratingRepository: RatingRepository = RatingRepository(),
    private val userBadgeRepository: UserBadgeRepository = UserBadgeRepository()
) : ViewModel() {
    /**
     * Assigned only inside the init fetch, after both awaits succeed; reading it before
     * orderDetail has a value throws UninitializedPropertyAccessException.
     */
    lateinit var orderViewType: OrderViewType

    private val _orderDetail = MutableLiveData<AucOrderDetail?>()
    val orderDetail: LiveData<AucOrderDetail?> = _orderDetail

    private val _orderFetchError = MutableLiveData<Event<Throwable?>>()
    val orderFetchError: LiveData<Event<Throwable?>> = _orderFetchError

    private val _ratingComments = MutableLiveData<List<String>?>()
    val ratingComments: LiveData<List<String>?> = _ratingComments

    private val _postRatingResponse = MutableLiveData<Event<Response<Unit>>?>()
    val postRatingResponse: LiveData<Event<Response<Unit>>?> = _postRatingResponse

    private val _postRatingError = MutableLiveData<Event<Throwable>?>()
    val postRatingError: LiveData<Event<Throwable>?> = _postRatingError

    private val _peerAvatarUrl = MutableLiveData<Event<String>?>()
    val peerAvatarUrl: LiveData<Event<String>?> = _peerAvatarUrl

    init {
        viewModelScope.launch {
            runCatching {
                coroutineScope {
                    val orderDataDeferred = async {
                        getOrderData(orderId)
                    }
                    val ecidDeferred = ApiClient.ecidDeferred
                    val orderData: AucOrderDetail
                    val ecid: String
                    // awaitAll returns results in argument order, so index 0 is the order detail
                    // and index 1 is the ecid; the casts depend on that order.
                    awaitAll(orderDataDeferred, ecidDeferred).let {
                        orderData = it[0] as AucOrderDetail
                        ecid = it[1] as String
                    }
                    val order = orderData.order
                    // Matching ignores case, so ecid "abc" matches a seller ecid of "ABC". If
                    // neither party matches, error throws IllegalStateException, which runCatching
                    // turns into an orderFetchError event.
                    orderViewType = when (true) {
                        (ecid.equals(order.seller.ecid, true)) -> OrderViewType.SELLER
                        (ecid.equals(order.buyer.ecid, true)) -> OrderViewType.BUYER
                        else -> error("no login user")
                    }
                    // The peer is whichever party the current user is not, and its ecid drives the
                    // avatar lookup.
                    val peerEcid: String? = when (orderViewType) {
                        OrderViewType.BUYER -> order.seller.ecid
                        OrderViewType.SELLER -> order.buyer.ecid
                    }
                    peerEcid to orderData
                }
            }.onSuccess {
                val (peerEcid, orderData) = it
                getPeerAvatarUrl(peerEcid)
                _orderDetail.postValue(orderData)
            }.onFailure {
                _orderFetchError.postValue(Event(it))
            }
        }
        loadRatingComments()
    }

    /**
     * supervisorScope keeps a failed child from cancelling its sibling. A failed rating-info call
     * becomes null, while a failed order call rethrows at await and fails the whole init fetch.
     */
    private suspend fun getOrderData(orderId: String) = supervisorScope {
        val orderDeferred = async { ordersRepository.getOrderInfo(orderId) }
        // Rating info is optional; a failed lookup yields null
        val orderRatingInfoDeferred = async {
            runCatching { ordersRepository.getOrderRatingInfo(orderId) }.getOrNull()
        }
        AucOrderDetail(orderDeferred.await(), orderRatingInfoDeferred.await())
    }

    /**
     * Runs on IO, and any failure is discarded without reaching the UI.
     */
    fun addRatingComment(comment: String) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                ratingRepository.addRatingComment(comment)
            }
        }
    }

    fun postNewRating(ratingType: AucRatingType, content: String) {
        // None means no rating was chosen, so the call returns without posting anything to either
        // LiveData.
        if (ratingType == AucRatingType.None) return
        viewModelScope.launch {
            runCatching {
                ratingRepository.postRating(orderId, ratingType, content)
            }.onSuccess {
                _postRatingResponse.postValue(Event(it))
            }.onFailure {
                _postRatingError.postValue(Event(it))
            }
        }
    }

    /**
     * A null ecid becomes an empty request list. Failures and missing avatars both post an empty
     * string, so observers always receive an event.
     */
    private fun getPeerAvatarUrl(peerEcid: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                userBadgeRepository.getMultipleUsersBadges(listOfNotNull(peerEcid))
            }.onSuccess {
                _peerAvatarUrl.postValue(Event(it.firstOrNull()?.avatar ?: ""))
            }.onFailure {
                _peerAvatarUrl.postValue(Event(""))
            }
        }
    }

    /**
     * Runs once from init on IO, hence postValue. A failure leaves ratingComments without a value.
     */
    private fun loadRatingComments() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                _ratingComments.postValue(ratingRepository.getRatingComments())
            }
        }
    }
}
