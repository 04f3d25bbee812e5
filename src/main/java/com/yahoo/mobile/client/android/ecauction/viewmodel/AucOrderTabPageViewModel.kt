/*
 * Backs one order tab page by building a paging flow that reads orders from the local database,
 * while a remote mediator fetches more pages from the orders repository using this instance's
 * role, query type, query context, filter option and period. Each remote fetch also sets
 * pageTotalCount, which Compose can observe. Helper methods decide when the empty view or the
 * pending count is shown. updateOrder fetches one loaded order again and writes it into the
 * database the paging source reads. In functional tests, two loading flags are registered as busy
 * resources.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.ItemSnapshotList
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.database.AucMyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.database.mediator.AucMyOrdersMediator
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AucOrderTabPageViewModel(
    val orderConfig: AucOrderTabConfig,
    val unreadNotificationKeySet: StateFlow<Set<String>>,
    val onRefresh: SharedFlow<Boolean>,
    val onOrderNotified: SharedFlow<String>,
    val queryType: AucOrderParams.QueryType?,
    private val ordersDatabase: AucMyOrdersDatabase,
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    companion object {
        private const val TAG = "AucOrderTabPageViewModel"
    }

    /**
     * Read inside the mediator's query lambda each time it runs, so a new value applies to the
     * next remote fetch, not to pages already stored.
     */
    var queryContext: String? = null

    val userRole: AucUserRole = orderConfig.userRole

    /**
     * Compose state set from the latest remote response's total; stays 0 until a fetch completes.
     */
    var pageTotalCount by mutableIntStateOf(0)

    /**
     * Read both when a range manager is created and as the isArchive flag of each fetch.
     */
    var queryPeriod: AucOrderQueryPeriod = AucOrderQueryPeriod.LAST_6_MONTHS

    /**
     * Loading flags set by the page through onInitRequestState and onRequestState; they are
     * observed only by the functional-test busy resources registered in init.
     */
    private val initRequestStateEvent = MutableStateFlow(false)
    private val requestStateEvent = MutableStateFlow(false)

    /**
     * Pages come from ordersDatabase.myOrders.pagingSource(); the mediator fills that table from
     * the repository, 20 orders per load with no placeholders. The total is taken from the
     * response in query rather than through onTotalChanged. cachedIn shares the loaded pages
     * across collectors for the life of viewModelScope.
     */
    @OptIn(ExperimentalPagingApi::class)
    val pageFlow: Flow<PagingData<AucOrderEntity>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        remoteMediator = AucMyOrdersMediator(
            database = ordersDatabase,
            onTotalChanged = { _ -> },
            query = { offset, limit, startTime, endTime ->
                val ordersResponse = ordersRepository.findOrders(
                    role = userRole,
                    offset = offset,
                    limit = limit,
                    startInstant = startTime,
                    endInstant = endTime,
                    queryType = queryType,
                    queryContext = queryContext,
                    option = orderConfig.filterOption,
                    isArchive = queryPeriod.isArchived
                )
                ordersResponse.also {
                    // A response without resultsTotal resets the count to 0.
                    pageTotalCount = it.resultsTotal ?: 0
                }
            },
            queryRangeManagerFactory = {
                QueryHistoryRangeManager().also { it.queryPeriod = queryPeriod }
            }
        ),
        pagingSourceFactory = {
            ordersDatabase.myOrders.pagingSource()
        }
    ).flow.cachedIn(viewModelScope)

    init {
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("AucMyOrdersFragmentV2ViewModel") {
                register("initRequestStateEvent").busyOn(initRequestStateEvent.asLiveData(), true)
                register("requestStateEvent").busyOn(requestStateEvent.asLiveData(), true)
            }
        }
    }

    /**
     * True only once appending has stopped at the end of pagination with no items, so the list is
     * not reported empty while it is still loading.
     */
    private fun isOrderListEmpty(states: CombinedLoadStates, lazyPagingItems: LazyPagingItems<AucOrderEntity>) =
        states.append is LoadState.NotLoading
                && states.append.endOfPaginationReached
                && lazyPagingItems.itemCount == 0

    /**
     * In search mode a blank search key counts as empty regardless of what is loaded.
     */
    private fun isSearchKeyEmpty(searchKey: String) =
        queryType != null && searchKey.isEmpty()

    fun onInitRequestState(isLoading: Boolean) {
        initRequestStateEvent.value = isLoading
    }

    fun onRequestState(isLoading: Boolean) {
        requestStateEvent.value = isLoading
    }

    /**
     * For example, with queryType set and searchKey "", this returns true even if items are
     * loaded; otherwise it falls back to the list check.
     */
    fun shouldShowEmptyView(
        searchKey: String,
        states: CombinedLoadStates,
        lazyPagingItems: LazyPagingItems<AucOrderEntity>
    ) = isSearchKeyEmpty(searchKey) || isOrderListEmpty(states, lazyPagingItems)

    fun isSearchMode(): Boolean = queryType != null

    /**
     * Hidden in search mode, and shown only when the configured count is above 0.
     */
    fun shouldShowPendingCount(): Boolean {
        return !isSearchMode() && orderConfig.pendingCount > 0
    }

    fun updateOrder(
        loadedOrdersSnapshot: ItemSnapshotList<AucOrderEntity>?,
        orderId: String
    ) {
        if (orderId.isEmpty()) {
            return
        }

        // Only refresh orders that are currently loaded in the list
        val orderEntity = loadedOrdersSnapshot?.firstOrNull { it?.orderId == orderId } ?: return

        viewModelScope.launch {
            // A failed fetch is caught and nothing is written; on success the fetched order
            // replaces the stored entity, with payment type and status stored as enum names.
            runCatching {
                ordersRepository.getOrderInfo(orderId, true)
            }.onSuccess { ordersResponse ->
                ordersDatabase.myOrders.updateOrder(
                    orderEntity = AucOrderEntity(
                        orderId = ordersResponse.orderId,
                        paymentType = ordersResponse.payment.type.name,
                        paymentStatus = ordersResponse.payment.status.name,
                        shippingType = ordersResponse.shipping.type,
                        shippingStatus = ordersResponse.shipping.status,
                        order = ordersResponse,
                        escrowStatus = ordersResponse.escrow?.statusId
                    )
                )
            }
        }
    }
}
