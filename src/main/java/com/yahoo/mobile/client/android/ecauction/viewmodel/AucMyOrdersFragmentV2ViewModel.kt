package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the my-orders screen for one role: the query period, the order tabs of the role with
 * their pending counts, and the orders with unread notifications. Each tab page has its own
 * [AucOrderTabPageViewModel], which listens to [onRefresh] and [onOrderNotified].
 */
open class AucMyOrdersFragmentV2ViewModel(
    val userRole: AucUserRole,
    private val ordersRepository: OrdersRepository = OrdersRepository()
) : ViewModel() {

    private val _orderQueryPeriod = MutableStateFlow(AucOrderQueryPeriod.LAST_6_MONTHS)
    val orderQueryPeriod: StateFlow<AucOrderQueryPeriod> = _orderQueryPeriod.asStateFlow()

    open val isArchived: Boolean
        get() = _orderQueryPeriod.value.isArchived

    val queryPeriodOptions: List<AucOrderQueryPeriod> = AucOrderQueryPeriod.entries.toList()

    val orderConfigs: List<AucOrderTabConfig> = when (userRole) {
        AucUserRole.SELLER -> AucOrderTabConfig.Seller.allConfigures
        AucUserRole.BUYER -> AucOrderTabConfig.Buyer.allConfigures
        AucUserRole.STRANGER -> emptyList()
    }

    private val _unreadNotificationKeySet = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Ids of the orders that have an unread notification.
     */
    val unreadNotificationKeySet: StateFlow<Set<String>> = _unreadNotificationKeySet.asStateFlow()

    private val _onRefresh = MutableSharedFlow<Boolean>()
    val onRefresh: SharedFlow<Boolean> = _onRefresh.asSharedFlow()

    private val _onOrderNotified = MutableSharedFlow<String>()

    /**
     * Emits the id of an order that a notification reported as changed.
     */
    val onOrderNotified: SharedFlow<String> = _onOrderNotified.asSharedFlow()

    private val _onPendingCountUpdated = MutableSharedFlow<Unit>()

    /**
     * Emits after the pending counts of [orderConfigs] were updated.
     */
    val onPendingCountUpdated: SharedFlow<Unit> = _onPendingCountUpdated.asSharedFlow()

    /**
     * Reading this starts a fetch of the pending count of every tab that has a pending filter, for
     * the current query period. The counts are stored in the tab configs and announced through
     * [onPendingCountUpdated]. The value is the sum of the counts known at the time of reading.
     */
    val pendingOrderCount: Int
        get() {
            fetchPendingCounts()
            return orderConfigs.sumOf { it.pendingCount }
        }

    init {
        loadUnreadNotificationKeys()
    }

    fun switchQueryPeriod(period: AucOrderQueryPeriod) {
        _orderQueryPeriod.value = period
    }

    fun updateOrderQueryPeriod(period: AucOrderQueryPeriod) {
        _orderQueryPeriod.value = period
    }

    fun refresh() {
        loadUnreadNotificationKeys()
        viewModelScope.launch {
            _onRefresh.emit(true)
        }
    }

    /**
     * An opened order no longer counts as unread.
     */
    fun onOrderItemClick(orderId: String) {
        _unreadNotificationKeySet.value = _unreadNotificationKeySet.value - orderId
        viewModelScope.launch(Dispatchers.IO) {
            ECNotificationStorage.removeUnreadMyOrderNotification(orderId)
        }
    }

    fun onNotifyOrderChange(orderId: String, model: NotificationModel) {
        loadUnreadNotificationKeys()
        viewModelScope.launch {
            _onOrderNotified.emit(orderId)
        }
    }

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountOrderInquiry(userRole)
    }

    fun trackEscrowItemClicked() {
        FlurryTracker.logEvent(
            "order_escrow_click",
            ECEventParams().setScreenName(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER)
        )
    }

    private fun loadUnreadNotificationKeys() {
        viewModelScope.launch {
            _unreadNotificationKeySet.value = withContext(Dispatchers.IO) {
                ECNotificationStorage.getUnreadMyOrderNotification(userRole).toSet()
            }
        }
    }

    private fun fetchPendingCounts() {
        val period = _orderQueryPeriod.value
        viewModelScope.launch {
            // A failed count keeps the tab's previous value.
            orderConfigs.forEach { config ->
                val pendingFilterOption = config.pendingFilterOption ?: return@forEach
                runCatching {
                    ordersRepository.findOrders(
                        role = userRole,
                        offset = 0,
                        limit = 1,
                        option = pendingFilterOption,
                        isArchive = period.isArchived
                    ).resultsTotal ?: 0
                }.onSuccess { config.pendingCount = it }
            }
            _onPendingCountUpdated.emit(Unit)
        }
    }

    class Factory(private val pageType: OrderViewType) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(AucMyOrdersFragmentV2ViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            val userRole = when (pageType) {
                OrderViewType.BUYER -> AucUserRole.BUYER
                OrderViewType.SELLER -> AucUserRole.SELLER
            }
            @Suppress("UNCHECKED_CAST")
            return AucMyOrdersFragmentV2ViewModel(userRole) as T
        }
    }
}
