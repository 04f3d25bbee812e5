/*
 * Shows a paged list of orders from a local database table, with a boundary callback that fetches
 * pages from the network and stores them in that table. getOrders links the paged query to the
 * callback and returns, in a Record, the list, the count and request states, and refresh, retry
 * and silent-refresh actions. Both refresh paths call the callback's onZeroItemsLoaded. Fetched
 * pages come back through insertOrdersToDatabase, which either replaces the table or appends to
 * it, numbering rows consecutively through indexInResponse.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyOrdersBoundaryCallback
import com.yahoo.mobile.client.android.ecauction.database.MyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.Record
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyOrdersDbRepository(
    private val viewModelScope: CoroutineScope,
    private val viewType: ECConstants.OrderViewType,
    private val orderFilterOption: OrderFilterOption? = null,
    private val database: MyOrdersDatabase,
    private val ordersRepository: OrdersRepository,
    private val pageSize: Int = DEFAULT_NETWORK_PAGE_SIZE,
    private val ioExecutor: Executor = Executors.newSingleThreadExecutor()
) {

    companion object {
        private const val DEFAULT_NETWORK_PAGE_SIZE = 20
    }

    /**
     * Built once on first use and shared by every getOrders call; with the default page size of
     * 20, the next page is requested when the list is within 40 items of its loaded end, and
     * placeholders are off.
     */
    private val pagedListConfig by lazy {
        PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .setPrefetchDistance(pageSize * 2)
            .build()
    }

    internal fun buildOrderEntityList(
        priceHistories: List<AucOrder>,
        nextIndex: Int
    ): List<OrderEntity> {
        // Orders with an empty orderId are dropped before numbering, so indexes have no gaps: with
        // nextIndex 20 and three orders where the second has an empty id, the kept rows get 20 and
        // 21.
        return priceHistories.asSequence()
            .filter { it.orderId.isNotEmpty() }
            .mapIndexed { index, ecOrder ->
                OrderEntity(ecOrder.orderId, ecOrder).apply {
                    indexInResponse = nextIndex + index
                }
            }.toList()
    }

    /**
     * Each call makes a new LiveData and turns the callback's loading, loaded and error listeners
     * into one-shot Events; postValue lets the listeners run on any thread.
     */
    private fun refresh(callback: AucMyOrdersBoundaryCallback): LiveData<Event<RequestState>> {

        val networkState: MutableLiveData<Event<RequestState>> = MutableLiveData()

        silentRefresh(
            callback,
            { networkState.postValue(Event(RequestState.LOADING)) },
            { networkState.postValue(Event(RequestState.LOADED)) },
            { throwable ->
                networkState.postValue(
                    Event(RequestState.error(throwable.message))
                )
            }
        )

        return networkState
    }

    fun getOrders(): Record<OrderEntity> {
        val boundaryCallback =
            AucMyOrdersBoundaryCallback(
                viewModelScope,
                viewType,
                ordersRepository,
                orderFilterOption,
                pageSize,
                ioExecutor,
                ::insertOrdersToDatabase
            )
        // Setting refreshTrigger makes switchMap call refresh again and switch refreshState to the
        // new LiveData; this happens only while refreshState has an active observer.
        val refreshTrigger = MutableLiveData<Unit>()
        val refreshState = refreshTrigger.switchMap {
            refresh(boundaryCallback)
        }

        val queryLiveData = database.myOrders.queryPagedOrders()

        return Record(
            queryLiveData.toLiveData(
                config = pagedListConfig,
                boundaryCallback = boundaryCallback
            ),
            boundaryCallback.totalCountState,
            boundaryCallback.initRequestState,
            boundaryCallback.requestState,
            refreshState,
            { refreshTrigger.value = null },
            { boundaryCallback.helper.retryAllFailed() },
            { silentRefresh(boundaryCallback) }
        )
    }

    /**
     * Without listeners, this refresh reports nothing to refreshState; only the callback's own
     * states reflect it.
     */
    private fun silentRefresh(
        boundaryCallback: AucMyOrdersBoundaryCallback,
        onLoading: (() -> Unit)? = null,
        onLoaded: (() -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        boundaryCallback.onZeroItemsLoaded(onLoading, onLoaded, onError)
    }

    internal suspend fun insertOrdersToDatabase(
        orders: List<AucOrder>,
        isRefresh: Boolean
    ) = withContext(Dispatchers.IO) {
        // An empty appended page leaves the table as it is; an empty refresh clears it.
        if (orders.isEmpty() && !isRefresh) return@withContext

        // Deleting and reinserting inside one transaction restarts indexes at 0 and keeps the old
        // and new rows from being visible as a half-cleared table.
        if (isRefresh) {
            database.runInTransaction {
                database.myOrders.deleteAll()
                val nextIndex = 0
                val timelines = buildOrderEntityList(orders, nextIndex)
                database.myOrders.insertAll(timelines)
            }
        } else {
            // Appended rows continue numbering from the table's current nextIndex.
            val nextIndex = database.myOrders.nextIndex
            val timelines = buildOrderEntityList(orders, nextIndex)
            database.myOrders.insertAll(timelines)
        }
    }

    fun updateOrder(orderEntity: OrderEntity) {
        database.runInTransaction {
            database.myOrders.updateOrder(orderEntity)
        }
    }
}
