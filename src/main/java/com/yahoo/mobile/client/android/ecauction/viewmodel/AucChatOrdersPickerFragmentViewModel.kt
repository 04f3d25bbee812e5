/*
 * Backs an order picker: it exposes a paged stream of orders for a role and peer and tracks which
 * order ids the user has checked, against a cap of five. Paging data comes from
 * OrderListPagingSource through a Pager cached in viewModelScope, so the stream outlives
 * configuration changes. Each add, remove or reset of the selection posts an
 * OrderListCheckedChangeResponse with a status code and the current id set. Observers start from
 * STATUS_INIT with no ids.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.annotation.IntDef
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.tasks.OrderListPagingSource
import kotlinx.coroutines.flow.Flow

class AucChatOrdersPickerFragmentViewModel(
    ordersRepository: OrdersRepository,
    role: AucUserRole,
    targetId: String?
) : ViewModel() {
    companion object {
        const val MAX_SELECTED_ITEMS_LIMIT = 5
    }

    /**
     * Loads pages of 20 with no placeholders. The factory builds a fresh source whenever paging
     * invalidates, passing targetId as peerId.
     */
    val pageFlow: Flow<PagingData<AucOrder>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20,
        ),
        initialKey = null,
        pagingSourceFactory = {
            OrderListPagingSource(
                ordersRepository = ordersRepository,
                role = role,
                peerId = targetId,
            )
        }
    ).flow.cachedIn(viewModelScope)

    private val _selectedOrderIds = mutableSetOf<String>()
    /**
     * Read-only by type, but it returns the live backing set itself, not a snapshot.
     */
    val selectedOrderIds: Set<String>
        get() = _selectedOrderIds

    private val _checkedChangeResponseLiveData = MutableLiveData<OrderListCheckedChangeResponse>()
    val checkedChangeResponseLiveData: LiveData<OrderListCheckedChangeResponse> =
        _checkedChangeResponseLiveData

    class OrderListCheckedChangeResponse(
        @Status @get:Status val status: Int,
        val selectedOrderIds: Set<String>,
    ) {
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            STATUS_INIT,
            STATUS_ADDED,
            STATUS_REMOVED,
        )
        annotation class Status

        companion object {
            const val STATUS_INIT = 0
            const val STATUS_ADDED = 1
            const val STATUS_REMOVED = 2
        }
    }

    init {
        _checkedChangeResponseLiveData.value = OrderListCheckedChangeResponse(
            status = OrderListCheckedChangeResponse.STATUS_INIT,
            selectedOrderIds = emptySet()
        )
    }

    fun isOrderSelected(order: AucOrder) = _selectedOrderIds.contains(order.orderId)

    /**
     * addSelectedOrderId accepts any id regardless of count, and this is the only check against
     * the limit. With five ids selected it returns true.
     */
    fun hasReachedMaxSelectionLimit() = _selectedOrderIds.size >= MAX_SELECTED_ITEMS_LIMIT

    fun hasOrdersSelected() = !_selectedOrderIds.isEmpty()

    fun removeSelectedOrderId(orderId: String) {
        _selectedOrderIds.remove(orderId)
        // postValue delivers later on the main thread, so rapid posts may collapse into the last
        // one. The response holds the live set, so observers read its contents at delivery time.
        _checkedChangeResponseLiveData.postValue(OrderListCheckedChangeResponse(
            status = OrderListCheckedChangeResponse.STATUS_REMOVED,
            selectedOrderIds = _selectedOrderIds,
        ))
    }

    fun addSelectedOrderId(orderId: String) {
        _selectedOrderIds.add(orderId)
        _checkedChangeResponseLiveData.postValue(OrderListCheckedChangeResponse(
            status = OrderListCheckedChangeResponse.STATUS_ADDED,
            selectedOrderIds = _selectedOrderIds,
        ))
    }

    /**
     * Clears the selection and posts an empty STATUS_INIT response, the same state that init sets.
     */
    fun invalidateDataSource() {
        _selectedOrderIds.clear()
        _checkedChangeResponseLiveData.postValue(
            OrderListCheckedChangeResponse(OrderListCheckedChangeResponse.STATUS_INIT, emptySet()))
    }
}
