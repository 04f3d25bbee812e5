/*
 * Exposes a paged list of the user's orders, plus its total count and load-state events, to the
 * orders fragment. Each MyOrdersDbRepository assigned to dbRepository is pushed into
 * ordersDbRepositoryLiveData. Its getOrders() Record then feeds every public stream through
 * switchMap, so observers always follow the newest repository. Orders can also be refetched one at
 * a time and written back into the database. In functional tests, the two request-state streams
 * are registered as busy resources.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.MyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragment
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.Record
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.MyOrdersDbRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class AucMyOrdersFragmentViewModel(
    private val viewType: ECConstants.OrderViewType,
    private val ordersRepository: OrdersRepository,
    ordersDatabase: MyOrdersDatabase,
) : ViewModel() {

    /**
     * Only read when a repository is built, so changing it has no effect until invalidDataSource
     * is called.
     */
    var orderUiFilterOption: AucMyOrdersFragment.OrderUiFilterOption? = null

    private val ordersDbRepositoryLiveData = MutableLiveData<MyOrdersDbRepository>()
    /**
     * map calls getOrders() once for each repository pushed, giving one Record whose streams all
     * the switchMaps below share.
     */
    private val repoResult: LiveData<Record<OrderEntity>> = ordersDbRepositoryLiveData.map { it.getOrders() }

    /**
     * switchMap stops following the previous Record's list when a new repository arrives, so a
     * replaced data source stops updating the UI.
     */
    val pagedOrders: LiveData<PagedList<OrderEntity>> = repoResult.switchMap {
        it.pagedList
    }

    val initRequestStateEvent: LiveData<Event<RequestState>> = repoResult.switchMap {
        it.initRequestStateEvent
    }

    val totalCount: LiveData<Int> = repoResult.switchMap {
        it.totalCount
    }

    val requestStateEvent: LiveData<Event<RequestState>> = repoResult.switchMap {
        it.requestStateEvent
    }

    val refreshStateEvent: LiveData<Event<RequestState>> = repoResult.switchMap {
        it.refreshStateEvent
    }

    /**
     * Runs after the stream properties above are initialised, which busyOn needs, but before
     * dbRepository is initialised.
     */
    init {
        if (AucEnvironment.isFunctionalTest) {
            // Busy while loading (or when no status is known yet)
            val matcher = object : BusyResourceConfig.Matcher<Event<RequestState>> {
                override fun isBusy(value: Event<RequestState>): Boolean {
                    return when (value.peekContent().status) {
                        RequestState.Status.LOADING, null -> true
                        RequestState.Status.LOADED -> false
                        RequestState.Status.FAILED -> false
                    }
                }
            }
            // Both streams go under one resource name, and each counts as busy while its latest
            // event is LOADING or has no status.
            BusyResourceConfig.configBusyResource("MyOrdersFragmentViewModel") {
                register("initRequestStateEvent")
                    .busyOn(initRequestStateEvent, matcher)

                register("requestStateEvent")
                    .busyOn(requestStateEvent, matcher)
            }
        }
    }

    /**
     * A property initializer does not run the custom setter, so ordersDbRepositoryLiveData stays
     * empty and no stream emits until invalidDataSource assigns a repository; orderUiFilterOption
     * is still null here.
     */
    private var dbRepository = MyOrdersDbRepository(viewModelScope, viewType, orderUiFilterOption, ordersDatabase, ordersRepository)
        /**
         * Uses setValue, so assignments must happen on the main thread.
         */
        private set(value) {
            ordersDbRepositoryLiveData.value = value
            field = value
        }

    /**
     * Opens the database again from the context and builds a repository with the current filter;
     * the assignment restarts every derived stream.
     */
    fun invalidDataSource(context: Context) {
        val ordersDatabase = MyOrdersDatabase.create(context)
        dbRepository = MyOrdersDbRepository(viewModelScope, viewType, orderUiFilterOption, ordersDatabase, ordersRepository)
    }

    private val trackingScreenName: ECSuperScreenName by lazy {
        when (viewType) {
            ECConstants.OrderViewType.BUYER -> FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER
            ECConstants.OrderViewType.SELLER -> FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER
        }
    }

    /**
     * The screen name is resolved once, on first use, from viewType.
     */
    fun trackEscrowItemClicked() {
        FlurryTracker.logEvent(
            "order_escrow_click",
            ECEventParams().apply {
                screenName = trackingScreenName.name
            }
        )
    }

    /**
     * Update specific order in DB using order api
     */
    fun updateOrder(ordersFromPagedUI: PagedList<OrderEntity>?, orderId: String) {
        // An empty id returns before any coroutine is launched.
        if (orderId.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {

            // Any exception from the fetch is captured here, so a failed request ends the
            // coroutine silently.
            val result: kotlin.Result<AucOrder> = kotlin.runCatching {
                ordersRepository.getOrderInfo(orderId)
            }

            if (result.isSuccess) {
                val newOrder: AucOrder = result.getOrThrow()
                val id = newOrder.orderId

                // if error response, ignore
                if (id.isEmpty()) {
                    return@launch
                }

                // The database is written only when the fetched id matches an order already in the
                // list passed in; with a null list or no match, nothing is stored.
                ordersFromPagedUI?.forEach {
                    if (it.orderId == id) {
                        // update db
                        val newOrderEntity = OrderEntity(id, newOrder)
                        // dbRepository is read at this moment, so if invalidDataSource replaced it
                        // during the fetch, the write goes to the new repository.
                        dbRepository.updateOrder(newOrderEntity)
                        return@launch
                    }
                }
            }
        }
    }

    private suspend fun getOrderDetail(orderId: String, viewType: ECConstants.OrderViewType): ECOrderDetail {
        return ECOrderDetail(ordersRepository.getOrderDetail(orderId, viewType, true).await())
    }

    /**
     * Does nothing until a repository has been pushed, or if the Record's refresh is null; retry
     * and silentRefresh below behave the same way.
     */
    fun refresh() {
        repoResult.value?.refresh?.invoke()
    }

    fun retry() {
        repoResult.value?.retry?.invoke()
    }

    fun silentRefresh() {
        repoResult.value?.silentRefresh?.invoke()
    }

    companion object {
        private val TAG: String = AucMyOrdersFragment::class.java.simpleName
    }
}
