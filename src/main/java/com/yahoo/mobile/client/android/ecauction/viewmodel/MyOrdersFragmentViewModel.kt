/*
 * Supplies a fragment with a paged, filterable order list backed by a local database repository,
 * plus its request-state and total-count streams. A MutableLiveData holds the current repository.
 * Each public stream maps it to its Record and switches to the matching LiveData, so publishing a
 * new repository re-points every stream at once. refresh, retry and silentRefresh forward to the
 * current Record's callbacks. updateOrder fetches one order's detail and writes it back through
 * the repository.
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
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.Record
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.MyOrdersDbRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECTracker
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class MyOrdersFragmentViewModel(private val viewType: ECConstants.OrderViewType, private val ordersRepository: OrdersRepository, ordersDatabase: MyOrdersDatabase): ViewModel() {
  private val ordersDbRepositoryLiveData: MutableLiveData<MyOrdersDbRepository> = MutableLiveData()
  /**
   * map only runs once the LiveData holds a value, which only setDbRepository provides. The
   * repository built in init is never published here, so every stream stays empty until
   * invalidDataSource is called.
   */
  private val repoResult: LiveData<Record<OrderEntity>> = ordersDbRepositoryLiveData.map { it.orders }

  /**
   * switchMap drops the previous Record's source when a new repository arrives, so observers only
   * see data from the latest one.
   */
  val pagedOrders: LiveData<PagedList<OrderEntity>> = repoResult.switchMap { it.pagedList }
  val initRequestStateEvent: LiveData<Event<RequestState>> = repoResult.switchMap { it.initRequestStateEvent }
  val totalCount: LiveData<Int> = repoResult.switchMap { it.totalCount }
  val requestStateEvent: LiveData<Event<RequestState>> = repoResult.switchMap { it.requestStateEvent }
  val refreshStateEvent: LiveData<Event<RequestState>> = repoResult.switchMap { it.refreshStateEvent }

  private var dbRepository: MyOrdersDbRepository
  var orderUiFilterOption: AucMyOrdersFragment.OrderUiFilterOption? = null

  /**
   * Resolved on first use by trackEscrowItemClicked.
   */
  private val trackingScreenName: ECTracker.ScreenName by lazy {
    when (viewType) {
      ECConstants.OrderViewType.BUYER -> FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER
      ECConstants.OrderViewType.SELLER -> FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER
    }
  }

  init {
    dbRepository = MyOrdersDbRepository(viewType, null, ordersDatabase, ordersRepository)

    // Under functional tests, both request-state streams are registered as busy resources, so test
    // code can wait while they report busy.
    if (AucEnvironment.isFunctionalTest) {
      // Busy while a request is loading or has no status yet
      val matcher = object : BusyResourceConfig.Matcher<Event<out RequestState>> {
        override fun isBusy(value: Event<out RequestState>): Boolean {
          return when (value.peekContent().status) {
            // A missing status counts as busy, as does LOADING; LOADED and FAILED both count as
            // idle.
            null, RequestState.Status.LOADING -> true
            RequestState.Status.LOADED, RequestState.Status.FAILED -> false
          }
        }
      }
      BusyResourceConfig.configBusyResource("MyOrdersFragmentViewModel") {
        register("initRequestStateEvent").busyOn(initRequestStateEvent, matcher)
        register("requestStateEvent").busyOn(requestStateEvent, matcher)
      }
    }
  }

  /**
   * LiveData.value must be set on the main thread, so this and invalidDataSource must be called
   * from it.
   */
  private fun setDbRepository(repository: MyOrdersDbRepository) {
    ordersDbRepositoryLiveData.value = repository
    dbRepository = repository
  }

  /**
   * Bridges the repository's Rx call into a suspend function. The coroutine resumes with the
   * emitted order or the error, and cancelling it disposes the subscription.
   */
  internal suspend fun getOrderDetail(orderId: String, viewType: ECConstants.OrderViewType): ECOrder {
    return suspendCancellableCoroutine {
      ordersRepository.getOrderDetail(orderId, viewType, true)
        .doOnSubscribe { d ->
          it.invokeOnCancellation {
            d.dispose()
          }
        }.subscribe({ t -> it.resume(t) }, {e -> it.resumeWithException(e)})
    }
  }

  fun invalidDataSource(context: Context) {
    // Builds a fresh repository with the current orderUiFilterOption, so changing the filter takes
    // effect only when this is called.
    setDbRepository(MyOrdersDbRepository(viewType, orderUiFilterOption, MyOrdersDatabase.create(context), ordersRepository))
  }

  fun refresh() {
    // The safe calls make this a no-op until a repository has been published; the same holds for
    // retry and silentRefresh.
    repoResult.value?.refresh?.invoke()
  }

  fun retry() {
    repoResult.value?.retry?.invoke()
  }

  fun silentRefresh() {
    repoResult.value?.silentRefresh?.invoke()
  }

  fun trackEscrowItemClicked() {
    ECEventParams().apply { this.screenName = trackingScreenName }
      .let { FlurryTracker.logEvent("order_escrow_click", it) }
  }

  /**
   * Get new order and replace the old one.
   */
  fun updateOrder(currentOrders: PagedList<OrderEntity>?, orderId: String) {
    if (orderId.isEmpty()) {
      return
    }
    // The network fetch and database write run on the IO dispatcher, off the main thread.
    viewModelScope.launch(Dispatchers.IO) {
      val ecOrder = getOrderDetail(orderId, viewType)
      // A response with a non-empty error string is dropped without touching the database.
      if (ecOrder.error != null && ecOrder.error!!.isNotEmpty()) {
        return@launch
      }
      if (ecOrder.id != null && ecOrder.id!!.isEmpty()) {
        return@launch
      }
      // Only an order already present in the loaded page list is written. For example, if order
      // "A" is not in currentOrders, nothing is stored. After the first match, return@launch ends
      // the coroutine.
      currentOrders?.forEach {
        if (it.orderId == ecOrder.id) {
          return@launch dbRepository.updateOrder(OrderEntity(ecOrder.id!!, ecOrder))
        }
      }
    }
  }

  companion object {
    private val TAG = AucMyOrdersFragment::class.java.simpleName
  }
}
