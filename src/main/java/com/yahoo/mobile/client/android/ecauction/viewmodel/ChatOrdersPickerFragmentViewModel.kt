/*
 * Backs an order picker. It supplies a paged, cached stream of orders for the role derived from
 * viewType and an optional target id, and it keeps in memory the set of order ids the user has
 * checked. Each add, remove or reset posts an OrderListCheckedChangeResponse, so observers learn
 * both the kind of change and the resulting selection. addSelectedOrderId does not check
 * MAX_SELECTED_ITEMS_LIMIT itself; hasReachedMaxSelectionLimit reports when the limit is reached.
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
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.toUserRole
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.tasks.OrderListPagingSource
import kotlinx.coroutines.flow.Flow

class ChatOrdersPickerFragmentViewModel(
    ordersRepository: OrdersRepository,
    viewType: ECConstants.OrderViewType,
    targetId: String?
) : ViewModel() {
    /**
     * Describes one selection change: status tells what happened, and selectedOrderIds is the set
     * after the change.
     */
    class OrderListCheckedChangeResponse(
        @Status val status: Int,
        val selectedOrderIds: Set<String>
    ) {
        /**
         * The source-retained IntDef lets lint restrict status to the three constants below.
         */
        @IntDef(STATUS_INIT, STATUS_ADDED, STATUS_REMOVED)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Status

        companion object {
            const val STATUS_INIT = 0
            const val STATUS_ADDED = 1
            const val STATUS_REMOVED = 2
        }
    }

    // A set of selectedOrderIds id cached in memory
    private val _selectedOrderIds: HashSet<String> = HashSet()
    /**
     * Exposes the same set object as a read-only view, not a copy, so it reflects later additions
     * and removals.
     */
    val selectedOrderIds: Set<String>
        get() = _selectedOrderIds
    private val _checkedChangeResponseLiveData: MutableLiveData<OrderListCheckedChangeResponse> =
        MutableLiveData()
    fun getCheckedChangeResponseLiveData(): LiveData<OrderListCheckedChangeResponse> {
        return _checkedChangeResponseLiveData
    }

    // for the paging
    val pageFlow: Flow<PagingData<AucOrder>>

    init {
        // The initial load size equals the page size, so the first request fetches one page of 20
        // orders.
        val pagingConfig = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
        // Paging calls this factory again after each invalidation, so every load cycle gets a
        // fresh OrderListPagingSource.
        val pager = Pager(
            pagingConfig,
            pagingSourceFactory = {
                OrderListPagingSource(
                    ordersRepository,
                    viewType.toUserRole(),
                    targetId
                )
            }
        )
        // cachedIn keeps loaded pages alive in viewModelScope, so a collector that subscribes
        // again reuses them and does not reload from the start.
        pageFlow = pager.flow.cachedIn(viewModelScope)
        // setValue must run on the main thread, so the view model has to be constructed there.
        _checkedChangeResponseLiveData.value =
            OrderListCheckedChangeResponse(OrderListCheckedChangeResponse.STATUS_INIT, emptySet())
    }

    fun hasOrdersSelected(): Boolean {
        return _selectedOrderIds.isNotEmpty()
    }

    fun hasReachedMaxSelectionLimit(): Boolean {
        // The check uses >=, so it returns true once five ids are selected; the fifth pick is
        // allowed and a sixth is flagged.
        return _selectedOrderIds.size >= MAX_SELECTED_ITEMS_LIMIT
    }

    fun isOrderSelected(order: AucOrder): Boolean {
        return _selectedOrderIds.contains(order.orderId)
    }

    fun addSelectedOrderId(orderId: String) {
        // Adding an id that is already selected leaves the set unchanged but still posts
        // STATUS_ADDED.
        _selectedOrderIds.add(orderId)
        // The response carries the live HashSet itself, so it shows any later changes to the
        // selection.
        val response = OrderListCheckedChangeResponse(
            OrderListCheckedChangeResponse.STATUS_ADDED,
            _selectedOrderIds
        )
        // postValue can be called from any thread and delivers later on the main thread; if
        // several posts arrive before delivery, only the last one reaches observers.
        _checkedChangeResponseLiveData.postValue(response)
    }

    fun removeSelectedOrderId(orderId: String) {
        // Removing an id that is not selected does nothing to the set but still posts
        // STATUS_REMOVED.
        _selectedOrderIds.remove(orderId)
        val response = OrderListCheckedChangeResponse(
            OrderListCheckedChangeResponse.STATUS_REMOVED,
            _selectedOrderIds
        )
        _checkedChangeResponseLiveData.postValue(response)
    }

    /**
     * Resets only the selection and posts STATUS_INIT; pageFlow is not refreshed here.
     */
    fun invalidateDataSource() {
        _selectedOrderIds.clear()
        _checkedChangeResponseLiveData.postValue(
            OrderListCheckedChangeResponse(OrderListCheckedChangeResponse.STATUS_INIT, emptySet())
        )
    }

    companion object {
        // Maximum number of orders that can be selected
        const val MAX_SELECTED_ITEMS_LIMIT: Int = 5
    }
}
