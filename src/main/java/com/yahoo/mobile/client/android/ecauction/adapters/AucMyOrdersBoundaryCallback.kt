/*
 * Feeds a paged order list from the orders repository when the local list runs dry. An empty list
 * starts an initial fetch over a 90-day creation window, and reaching the last item fetches the
 * next page at offset indexInResponse + 1. PagingRequestHelper runs at most one request of each
 * type at a time, and each result goes to the supplied handler before success is recorded. The
 * window widens once to 180 days when the first page is empty or paging reaches the total count.
 * totalCount and the window bounds are shared by both paths, and loading stops once the window is
 * widened and the total is passed.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import androidx.paging.PagingRequestHelper

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.toUserRole
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity
import com.yahoo.mobile.client.android.ecauction.flow.ExponentialBackoff
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.RevampOrderUiFilterOption
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrderFilterOption
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.RevampOrderFilterOption
import com.yahoo.mobile.client.android.ecauction.worker.EscrowStatus
import com.yahoo.mobile.client.android.ecauction.worker.OrderStatus
import com.yahoo.mobile.client.android.ecauction.worker.PaymentStatus
import com.yahoo.mobile.client.android.ecauction.worker.PaymentType
import com.yahoo.mobile.client.android.ecauction.util.extension.createStatusLiveData
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import java.util.concurrent.Executor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class AucMyOrdersBoundaryCallback(
    private val viewModelScope: CoroutineScope,
    private val viewType: ECConstants.OrderViewType,
    private val ordersRepository: OrdersRepository,
    private val orderFilterOption: OrderFilterOption? = null,
    private val pageSize: Int,
    ioExecutor: Executor,
    private val handleFetchedOrders: suspend (List<AucOrder>, isInitialLoaded: Boolean) -> Unit
) : PagedList.BoundaryCallback<OrderEntity>() {
    /**
     * Window length in days: 0 until the first initial load, then 90, and 180 after widening.
     */
    private var currentDuration = 0L
    /**
     * Window bounds in epoch seconds. timeCreatedTo is fixed at the initial load, so later pages
     * query the same range and their offsets stay consistent.
     */
    private var timeCreatedFrom = 0L
    private var timeCreatedTo = 0L
    /**
     * postValue lets the count be set from the coroutine or executor thread while observers get it
     * on the main thread.
     */
    var totalCount = 0
        set(value) {
            _totalCountState.postValue(value)
            field = value
        }

    /**
     * Starts as LOADING so observers see a pending state before the first fetch.
     */
    private val _initRequestState = MutableLiveData<Event<RequestState>>(Event(RequestState.LOADING))
    val initRequestState: LiveData<Event<RequestState>> = _initRequestState
    val helper = PagingRequestHelper(ioExecutor)
    val requestState = helper.createStatusLiveData()
    private val _totalCountState = MutableLiveData<Int>()
    val totalCountState: LiveData<Int> = _totalCountState

    fun onZeroItemsLoaded(
        onStart:(() -> Unit)? = null,
        onSucceed:(() -> Unit)? = null,
        onFail:((Throwable) -> Unit)? = null
    ) {
        // A second INITIAL request while one is in flight is dropped by the helper, so the window
        // is not reset mid-fetch.
        helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { callback ->
            onStart?.invoke()
            // Worked example: at a given now, timeCreatedFrom is now minus 90 days and
            // timeCreatedTo is now. Both are truncated to whole seconds.
            currentDuration = INITIAL_DURATION.toLong()
            val nowTimeMills = Instant.now()
            timeCreatedFrom = nowTimeMills.minus(currentDuration, ChronoUnit.DAYS).epochSecond
            timeCreatedTo = nowTimeMills.epochSecond
            viewModelScope.launch {
                runCatching {
                    var orders = getECOrders(0, pageSize)
                    // No orders in the initial range: widen the range and fetch again
                    if(orders.orders.isNullOrEmpty()) {
                        adjustQueryDuration()
                        orders = getECOrders(0, pageSize)
                    }
                    // Taken from the last fetch, which may be the widened one; a missing total
                    // counts as 0.
                    totalCount = orders.resultsTotal ?: 0
                    orders
                }.onSuccess {
                    // The overload records success on the helper callback after the handler
                    // returns, flagging the list as the initial one.
                    handleFetchedOrders(it.orders ?: listOf(), true, callback)
                    onSucceed?.invoke()
                }.onFailure {
                    // Recording the failure lets the helper's status LiveData report the error and
                    // allows a retry.
                    it.let(callback::recordFailure)
                    onFail?.invoke(it)
                }
            }
        }
    }

    /**
     * Paging entry point: delegates to the overload and mirrors its stages onto initRequestState
     * as one-shot events.
     */
    override fun onZeroItemsLoaded() {
        onZeroItemsLoaded(
            onStart = {
                _initRequestState.postValue(Event(RequestState.LOADING))
            },
            onSucceed = {
                _initRequestState.postValue(Event(RequestState.LOADED))
            },
            onFail = {
                _initRequestState.postValue(Event(RequestState.error("Failed to fetch orders. $it")))
            }
        )
    }

    /**
     * indexInResponse is the item's position in the server result, e.g. 19 gives nextPosition 20
     * as the next offset.
     */
    override fun onItemAtEndLoaded(itemAtEnd: OrderEntity) {
        val nextPosition = itemAtEnd.indexInResponse + 1
        // Loading ends only when both the window is already widened and the offset has reached the
        // known total.
        if (hasNoMoreRequiredData(nextPosition)) return

        // Example: totalCount 20, window 90 days, nextPosition 20. The window is widened to 180
        // days and offset 20 is requested from the larger range.
        if (shouldExtendQueryDuration(nextPosition)) {
            adjustQueryDuration()
        }
        helper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER) { callback ->
            viewModelScope.launch {
                // Each failed fetch is retried while ExponentialBackoff, built from 5 and 200,
                // approves the attempt.
                flow {
                    emit(getECOrders(nextPosition, pageSize))
                }.retryWhen { cause, attempt ->
                    val boo = ExponentialBackoff(
                        RETRY_MAX_COUNTS,
                        RETRY_DELAY_TIME
                    ).shouldRetry(cause, attempt)
                    boo
                }.catch {
                    // Reached once retrying stops; the failure goes to the helper and no success
                    // is recorded.
                    it.let(callback::recordFailure)
                }.collectLatest {
                    // A response without a total keeps the previous count.
                    it.resultsTotal?.let { total -> totalCount = total }
                    handleFetchedOrders(it.orders ?: listOf(), false, callback)
                }
            }
        }
    }

    private fun hasNoMoreRequiredData(
        itemIndex: Int
    ): Boolean = currentDuration >= MAX_DURATION && itemIndex >= totalCount

    private fun shouldExtendQueryDuration(itemIndex: Int) =
        itemIndex == totalCount && currentDuration < MAX_DURATION

    /**
     * Moves the start back 90 days from its current value, leaving the end fixed, e.g. now minus
     * 90 days becomes now minus 180 days. Both callers reach it only while the window is below 180
     * days.
     */
    private fun adjustQueryDuration() {
        currentDuration = MAX_DURATION.toLong()
        timeCreatedFrom = Instant
            .ofEpochSecond(timeCreatedFrom)
            .minus(INITIAL_DURATION.toLong(), ChronoUnit.DAYS)
            .epochSecond
    }

    /**
     * Reads the window fields at call time, so a widening done before the call applies to it. The
     * filter is converted again on each request.
     */
    private suspend fun getECOrders(offset: Int, limit: Int) = ordersRepository.getOrders(
        viewType.toUserRole(),
        Instant.ofEpochSecond(timeCreatedFrom),
        Instant.ofEpochSecond(timeCreatedTo),
        offset,
        limit,
        option = orderFilterOption?.toRevampOrderFilterOption()
    )

    /**
     * The older filter reads as the current one: the old payment type names the store or delivery
     * (Normal and All name none, so they set no shipping type), the other values map to their
     * namesakes. The old shipping status has no counterpart and sets nothing.
     */
    private fun OrderFilterOption.toRevampOrderFilterOption(): RevampOrderFilterOption = RevampOrderUiFilterOption(
        paymentStatus = when (paymentStatus) {
            PaymentStatus.WaitForPay -> AucOrderParams.PaymentStatus.NotPay
            null -> null
        },
        orderStatus = when (orderStatus) {
            OrderStatus.Active -> AucOrderParams.OrderStatus.Active
            OrderStatus.Cancel -> AucOrderParams.OrderStatus.Cancelled
            null -> null
        },
        shippingTypes = when (paymentType) {
            PaymentType.Fami -> AucOrderParams.ShippingType.FamilyCvs
            PaymentType.Seven -> AucOrderParams.ShippingType.SevenCvs
            PaymentType.Hilife -> AucOrderParams.ShippingType.HilifeCvs
            PaymentType.Post -> AucOrderParams.ShippingType.PostOfficeCvs
            PaymentType.MetroExpress -> AucOrderParams.ShippingType.MetroExpressDelivery
            PaymentType.All, PaymentType.Normal, null -> null
        }?.let { listOf(it) },
        escrowStatus = when (escrowStatus) {
            EscrowStatus.APPLY -> AucOrderParams.EscrowStatus.Apply
            EscrowStatus.APPROVE -> AucOrderParams.EscrowStatus.Approve
            EscrowStatus.PROCESS -> AucOrderParams.EscrowStatus.Process
            EscrowStatus.CLOSE -> AucOrderParams.EscrowStatus.Close
            EscrowStatus.REFUSE -> AucOrderParams.EscrowStatus.Refuse
            EscrowStatus.DISPUTE -> AucOrderParams.EscrowStatus.Dispute
            EscrowStatus.DONE -> AucOrderParams.EscrowStatus.Done
            null -> null
        }
    )

    /**
     * The order matters: the helper marks the request done only after the caller's handler has
     * finished with the orders.
     */
    private suspend fun handleFetchedOrders(orders: List<AucOrder>, isInitial: Boolean, it: PagingRequestHelper.Request.Callback) {
        handleFetchedOrders.invoke(orders, isInitial)
        it.recordSuccess()
    }
    /**
     * The durations are days, as both window calculations use ChronoUnit.DAYS.
     */
    companion object {
        private const val INITIAL_DURATION = 90
        private const val MAX_DURATION = 180
        private const val RETRY_DELAY_TIME = 200L
        private const val RETRY_MAX_COUNTS = 5
    }
}
