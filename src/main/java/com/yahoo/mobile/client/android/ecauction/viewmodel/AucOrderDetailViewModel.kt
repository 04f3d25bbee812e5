/*
 * Loads one auction order's details for a detail screen and exposes them as LiveData. Construction
 * calls refreshOrderInfo at once, which launches a coroutine in viewModelScope. In that coroutine,
 * fetchOrderData loads the order, then fetches its rating info and the peer's order count in
 * parallel, and wraps all three in an AucOrderDetail. A successful result is posted to
 * orderDetail, and any non-null count to the private count holder; a failed order load is posted
 * to error instead. The peer getters read the last posted order and choose seller or buyer by
 * orderViewType, and Factory builds the view model from Bundle arguments.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Build
import android.os.Bundle
import android.text.Spanned

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class AucOrderDetailViewModel(
    val orderId: String,
    val orderViewType: ECConstants.OrderViewType,
    val pageType: AucMyOrderDetailFragment.PageType,
    val archive: Boolean,
    private val ordersRepository: OrdersRepository = OrdersRepository()
) : ViewModel() {

    private val _orderDetail = MutableLiveData<AucOrderDetail>()
    val orderDetail: LiveData<AucOrderDetail>
        get() = _orderDetail

    private val _ordersCount = MutableLiveData<Int>()

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable>
        get() = _error

    /**
     * If getOrderInfo throws, the whole call throws before any child job starts, and
     * refreshOrderInfo reports that exception through error.
     */
    private suspend fun fetchOrderData(orderId: String, isCriticalRead: Boolean) = supervisorScope {
        // Get order info first, otherwise you won't be able to make ordersCountDeferred
        val order: AucOrder = ordersRepository.getOrderInfo(orderId, isCriticalRead, archive)

        // The rating and count jobs run concurrently. Each turns its own failure into null, so
        // only the order load can fail the combined result.
        val orderRatingInfoDeferred = async {
            runCatching {
                // Return null if fetching the rating info fails.
                ordersRepository.getOrderRatingInfo(orderId)
            }.getOrNull()
        }
        val ordersCountDeferred = async {
            getOrderCount(order)
        }
        AucOrderDetail(
            order = order,
            orderRatingInfo = orderRatingInfoDeferred.await(),
            ordersCount = ordersCountDeferred.await()
        )
    }

    /**
     * Picks the other party to count orders for: the seller's ecid in a BUYER view, the buyer's
     * ecid in a SELLER view. Any exception from the repository yields null rather than failing.
     */
    suspend fun getOrderCount(order: AucOrder): Int? {
        return when (orderViewType) {
            ECConstants.OrderViewType.BUYER -> order.seller.ecid
            ECConstants.OrderViewType.SELLER -> order.buyer.ecid
        }.let { targetEcid ->
            runCatching {
                ordersRepository.getOrdersCount(targetEcid)
            }.getOrNull()
        }
    }

    /**
     * Returns 0 until a refresh has posted a count. A later refresh with a null count leaves the
     * previous value in place.
     */
    val ordersCount: Int get() = _ordersCount.value ?: 0

    /**
     * Stays null until orderDetail has received a value, and resolves to the seller for a BUYER
     * view and the buyer for a SELLER view.
     */
    val peerEcid: String? get() = orderDetail.value?.order?.let {
        when (orderViewType) {
            ECConstants.OrderViewType.BUYER -> it.seller.ecid
            ECConstants.OrderViewType.SELLER -> it.buyer.ecid
        }
    }

    val peerName: Spanned?
        get() = orderDetail.value?.order?.let {
            // Sellers are shown by store name and buyers by nickname, with HTML entities decoded
            // into a Spanned.
            when (orderViewType) {
                ECConstants.OrderViewType.BUYER -> it.seller.storeName.decodeHtmlText()
                ECConstants.OrderViewType.SELLER -> it.buyer.nickname.decodeHtmlText()
            }
        }

    init {
        // The first load passes isCriticalRead as false, while later calls without an argument
        // default to true.
        refreshOrderInfo(false)
    }

    fun onLogScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_DETAILS)
        AucFirebaseTracker.logScreenMyAccountOrderInquiryDetails(orderViewType)
    }

    fun refreshOrderInfo(isCriticalRead: Boolean = true) {
        viewModelScope.launch {
            runCatching {
                fetchOrderData(orderId, isCriticalRead)
            }.onSuccess {
                // The count is posted before the detail, so observers of orderDetail can already
                // read ordersCount. A null count is skipped rather than posted.
                it.ordersCount?.let { count -> _ordersCount.postValue(count) }
                _orderDetail.postValue(it)
            }.onFailure {
                _error.postValue(it)
            }
        }
    }

    class Factory(private val arg: Bundle) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this view model class is supported; any other class falls through to the
            // exception below.
            if (modelClass.isAssignableFrom( AucOrderDetailViewModel::class.java)) {
                val orderId = arg.getString(ARGUMENT_ORDER_ID)
                    ?: throw IllegalStateException("can not get order id")
                // From API 33 the typed getSerializable is used; older versions cast with as?, so
                // a missing or wrongly typed value becomes null and then throws
                // IllegalStateException.
                val orderViewType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arg.getSerializable(
                        ARGUMENT_VIEW_TYPE,
                        ECConstants.OrderViewType::class.java
                    )
                } else {
                    arg.getSerializable(ARGUMENT_VIEW_TYPE) as? ECConstants.OrderViewType
                }) ?: throw IllegalStateException("can't get instance of ECConstants.OrderViewType from Bundle")
                val pageType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arg.getSerializable(
                        ARGUMENT_PAGE_TYPE,
                        AucMyOrderDetailFragment.PageType::class.java
                    )
                } else {
                    arg.getSerializable(ARGUMENT_PAGE_TYPE) as? AucMyOrderDetailFragment.PageType
                }) ?: throw IllegalStateException("can't get instance of AucMyOrderDetailFragment.PageType from Bundle")
                // A missing archive key reads as false.
                val archive = arg.getBoolean(ARGUMENT_ARCHIVE)
                return AucOrderDetailViewModel(
                    orderId = orderId,
                    orderViewType = orderViewType,
                    pageType = pageType,
                    archive = archive
                ) as T
            } else {
                throw IllegalStateException("unsupported ViewModel class ${modelClass.canonicalName}, please implement " +
                        "the create function for it")
            }
        }

        companion object {

            /**
             * Bundle keys the caller must fill. Order id, view type and page type are required;
             * archive is optional.
             */
            const val ARGUMENT_ORDER_ID = "orderId"
            const val ARGUMENT_VIEW_TYPE = "viewType"
            const val ARGUMENT_PAGE_TYPE = "pageType"
            const val ARGUMENT_ARCHIVE = "archive"
        }
    }

    companion object {

        private const val TAG = "OrderDetailViewModel"
    }
}
