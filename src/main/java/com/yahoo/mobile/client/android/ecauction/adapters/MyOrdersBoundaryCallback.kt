/*
 * Loads a user's orders for a paging list, one page at a time, from OrdersRepository within a
 * creation-time window, and passes each batch to handleFetchedOrders. The first load asks for the
 * last 90 days. If that returns nothing, the window is widened once to 180 days and queried again.
 * Later loads use the last shown item's position as the offset, and widen the window when that
 * offset reaches the reported total. PagingRequestHelper stops two requests of the same type from
 * running at once. Request status, first-load state and total count are exposed as LiveData, and
 * every subscription is collected in compositeDisposable.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import androidx.paging.PagingRequestHelper
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrders
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrderFilterOption
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.rxjava.FlowableExponentialBackoff
import com.yahoo.mobile.client.android.ecauction.util.extension.createStatusLiveData
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.Executor
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * handleFetchedOrders receives each fetched batch, with isInit true only for the first load.
 */
class MyOrdersBoundaryCallback(
    private val viewType: ECConstants.OrderViewType,
    private val ordersRepository: OrdersRepository,
    private val orderFilterOption: OrderFilterOption? = null,
    private val pageSize: Int,
    ioExecutor: Executor,
    private val handleFetchedOrders: (List<ECOrder>, isInit: Boolean) -> Unit
) : PagedList.BoundaryCallback<OrderEntity>() {

    companion object {
        /**
         * Lower bound of the window, counted back from now; MAX_DURATION is 180 days.
         */
        private const val INITIAL_DURATION = 90L // days.
        private const val MAX_DURATION = INITIAL_DURATION * 2 // days.

        /**
         * Both retry values are passed to FlowableExponentialBackoff for later-page requests only.
         */
        private const val RETRY_MAX_COUNTS = 5
        private const val RETRY_DELAY_TIME = 200L
    }

    /**
     * Starts as LOADING before any request has run, so observers see loading at once.
     */
    private val _initRequestState = MutableLiveData(Event(RequestState.LOADING))
    private val _totalCountState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Window bounds in epoch seconds; all three stay 0 until the first initial load sets them.
     */
    private var timeCreatedFrom: Long = 0L
    private var timeCreatedTo: Long = 0L
    private var currentDuration: Long = 0L
    /**
     * The setter uses postValue, so it can be called from the Rx threads that set it.
     */
    var totalCount = 0
        set(value) {
            _totalCountState.postValue(value)
            field = value
        }

    val initRequestState: LiveData<Event<RequestState>> = _initRequestState

    val helper = PagingRequestHelper(ioExecutor)

    val requestState = helper.createStatusLiveData()
    val totalCountState: LiveData<Int> = _totalCountState

    private val compositeDisposable = CompositeDisposable()

    private fun getECOrdersSingle(offset: Int, size: Int): Single<ECOrders> {
        return ordersRepository.getOrders(
            viewType = viewType,
            timeCreatedFrom = timeCreatedFrom,
            timeCreatedTo = timeCreatedTo,
            offset = offset,
            size = size,
            orderFilterOption = orderFilterOption
        )
    }

    /**
     * Stops paging only once the window is already at 180 days and the offset has reached the
     * total, for example duration 180, total 40, offset 40.
     */
    private fun hasNoMoreRequiredData(offset: Int): Boolean {
        return currentDuration >= MAX_DURATION && offset >= totalCount
    }

    /**
     * Example: the 90-day window reported 40 orders and the last index is 39, so offset 40 equals
     * the total and the window is widened.
     */
    private fun shouldExtendQueryDuration(offset: Int): Boolean {
        return offset == totalCount && currentDuration < MAX_DURATION
    }

    /**
     * Only the lower bound moves back 90 days and timeCreatedTo stays fixed, so now-90d becomes
     * now-180d.
     */
    private fun adjustQueryDuration() {
        currentDuration = MAX_DURATION
        timeCreatedFrom = Instant.ofEpochSecond(timeCreatedFrom).minus(INITIAL_DURATION, ChronoUnit.DAYS).epochSecond
    }

    private fun handleFetchedOrders(orders: List<ECOrder>, isInit: Boolean, callback: PagingRequestHelper.Request.Callback) {
        this.handleFetchedOrders.invoke(orders, isInit)
        callback.recordSuccess()
    }

    /**
     * Maps the three phases of the first load onto initRequestState events.
     */
    override fun onZeroItemsLoaded() {
        onZeroItemsLoaded(
            {
                _initRequestState.postValue(Event(RequestState.LOADING))
            },
            {
                _initRequestState.postValue(Event(RequestState.LOADED))
            },
            { throwable ->
                _initRequestState.postValue(Event(RequestState.error("Failed to fetch orders. $throwable")))
            }
        )
    }

    /**
     * If an INITIAL request is already running, the whole call is skipped, callbacks included.
     * Otherwise the window is reset to the last 90 days, so a new first load starts over.
     */
    fun onZeroItemsLoaded(initCallback: (() -> Unit)? = null, succeedCallback: (() -> Unit)? = null, failedCallback: ((Throwable) -> Unit)? = null) {
        helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { initialCallback ->
            initCallback?.invoke()
            currentDuration = INITIAL_DURATION
            Instant.now().let { now ->
                timeCreatedFrom = now.minus(currentDuration, ChronoUnit.DAYS).epochSecond
                timeCreatedTo = now.epochSecond
            }
            val single = getECOrdersSingle(0, pageSize)
                .doOnSuccess {
                    // The total from the first response is stored even when its order list is
                    // empty.
                    totalCount = it.total
                }
                .flattenAsObservable {
                    it.order
                }
                .switchIfEmpty(
                    // Nothing in the initial range: widen it and query again.
                    ObservableSource<ECOrder> { observer ->
                        adjustQueryDuration()
                        // The fallback query runs only when the 90-day query emitted no orders.
                        // Its total replaces the earlier one, and its items are passed to the
                        // outer observer by hand.
                        val disposable = getECOrdersSingle(0, pageSize)
                            .doOnSuccess {
                                totalCount = it.total
                            }
                            .flattenAsObservable {
                                it.order
                            }
                            .doOnError {
                                // Errors reach the outer observer here, which is why the subscribe
                                // error consumer below is empty.
                                observer.onError(it)
                            }
                            .doOnComplete {
                                observer.onComplete()
                            }
                            .subscribe(
                                Consumer {
                                    observer.onNext(it)
                                },
                                Consumer {
                                    // Already passed on to observer by doOnError.
                                }
                            )

                        compositeDisposable.add(disposable)
                    }
                )
                .toList()
                .subscribe(
                    Consumer {
                        // The list may be empty if the widened query also found nothing; it is
                        // still delivered and the request still counts as a success.
                        handleFetchedOrders(it, true, initialCallback)
                        succeedCallback?.invoke()
                    },
                    Consumer {
                        // Marks the INITIAL request failed in the helper's status and then
                        // notifies the caller.
                        initialCallback.recordFailure(it)
                        failedCallback?.invoke(it)
                    }
                )
            compositeDisposable.add(single)
        }
    }

    override fun onItemAtEndLoaded(itemAtEnd: OrderEntity) {
        // indexInResponse is a zero-based position, so item 19 gives offset 20.
        val offset = itemAtEnd.indexInResponse + 1
        if (hasNoMoreRequiredData(offset)) {
            return
        }
        // The window is widened before the request starts, so this page is asked for at the same
        // offset over 180 days.
        if (shouldExtendQueryDuration(offset)) {
            adjustQueryDuration()
        }
        helper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER) { helperCallback ->
            val disposable = getECOrdersSingle(offset, pageSize)
                .doOnSuccess {
                    // The total only ever grows on later pages.
                    if (it.total > totalCount) {
                        totalCount = it.total
                    }
                }
                .map {
                    // An error from this chain goes through retryWhen with
                    // FlowableExponentialBackoff before it reaches the failure consumer.
                    it.order
                }
                .retryWhen(FlowableExponentialBackoff(RETRY_MAX_COUNTS, RETRY_DELAY_TIME))
                .subscribe(
                    Consumer {
                        handleFetchedOrders(it, false, helperCallback)
                    },
                    Consumer {
                        // An error that gets past retryWhen marks the AFTER request failed.
                        helperCallback.recordFailure(it)
                    }
                )
            compositeDisposable.add(disposable)
        }
    }
}
