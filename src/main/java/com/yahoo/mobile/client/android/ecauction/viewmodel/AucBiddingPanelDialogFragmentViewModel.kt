/*
 * Holds the state behind a bidding panel for one listing and places bids on it. Two replaying
 * shared flows carry state to the panel: one carries the listing snapshot, and the other carries
 * the selected bid type. Each refresh fetches the listing from the repository and emits a new
 * snapshot tagged with a refresh purpose. A bid is posted with the current bid type and bidPrice,
 * and its outcome is reported as one-shot LiveData events. A failed bid also triggers a delayed
 * refresh. A java.util.Timer can keep refreshing every 30 seconds near the end time until
 * stopTimer is called.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BiddingPanelUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import retrofit2.HttpException

class AucBiddingPanelDialogFragmentViewModel(
    val listingId: String,
    listingItem: AucListingItem? = null,
    private val repository: ProductRepository = ProductRepository()
) : ViewModel() {

    companion object {
        private const val TAG = "AucBiddingPanelDialogFragmentViewModel"
        /**
         * Milliseconds to wait after a failed bid before publishing the error and refreshing
         * again.
         */
        private const val DELAY_REFRESH_API_TIME = 100L
    }

    /**
     * A replay of 1 lets a collector that subscribes late still receive the latest snapshot.
     */
    private val uiModelMutableSharedFlow = MutableSharedFlow<BiddingPanelUiModel>(replay = 1)
    val uiModelSharedFlow: SharedFlow<BiddingPanelUiModel> = uiModelMutableSharedFlow

    private val bidTypeUiModelMutableSharedFlow =
        MutableSharedFlow<BiddingPanelUiModel.BidTypeUiModel>(replay = 1)
    val bidTypeUiModelSharedFlow: SharedFlow<BiddingPanelUiModel.BidTypeUiModel> = bidTypeUiModelMutableSharedFlow

    /**
     * Both outcomes are wrapped in Event so that each post result is delivered as a single
     * notification.
     */
    private val _postSuccessEventMutableLiveData = MutableLiveData<Event<Unit>>()
    val postSuccessEventLiveData: LiveData<Event<Unit>> = _postSuccessEventMutableLiveData

    private val _postErrorMutableLiveData = MutableLiveData<Event<List<ECError>?>>()
    val postErrorEventLiveData: LiveData<Event<List<ECError>?>> = _postErrorMutableLiveData

    /**
     * Price in whole units that postBid sends; callers must set it before posting.
     */
    var bidPrice = 0

    init {
        // When the fragment passed a listing, it is shown at once, before the network refresh in
        // the same init block completes.
        if (listingItem != null) {
            viewModelScope.launch {
                uiModelMutableSharedFlow.emit(
                    BiddingPanelUiModel(listingItem, BiddingPanelUiModel.RefreshPurpose.ON_CREATE)
                )
            }
        }

        viewModelScope.launch {
            // Seeding a default bid type ensures getCurrentBidType has a value to return through
            // first().
            bidTypeUiModelMutableSharedFlow.emit(BiddingPanelUiModel.BidTypeUiModel.newInstance())
        }

        refresh()
    }

    /**
     * These are declared after init, but that is harmless because only the timer methods touch
     * them.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {

        companion object {
            const val ARG_LISTING_ID = "arg_listing_id"
            const val ARG_LISTING_ITEM = "arg_listing_item"
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucBiddingPanelDialogFragmentViewModel::class.java)) {
                // A missing listing id is treated as a programming error and throws, while a
                // missing listing item just yields null.
                val listingId = bundle.getString(ARG_LISTING_ID)
                    ?: throw IllegalStateException("Can't get listing id")
                val listingItem =
                    BundleCompat.getParcelable(bundle, ARG_LISTING_ITEM, AucListingItem::class.java)
                return AucBiddingPanelDialogFragmentViewModel(
                    listingId = listingId,
                    listingItem = listingItem
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    private fun logPerformanceTracking() {
        viewModelScope.launch {
            ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, listingId)
        }
    }

    suspend fun getCurrentBidType(): AucBidRecord.Type {
        // Because the flow replays one value, first() returns the latest selected type, suspending
        // only until the init emission has happened.
        val model = bidTypeUiModelSharedFlow.first()
        return model.type
    }

    private suspend fun notifyPostErrorThenRefresh(
        event: Event<List<ECError>?>,
        delayInMillis: Long = DELAY_REFRESH_API_TIME
    ) {
        // The wait happens before the error is published, so with the default the error appears
        // about 100 ms after the failure and the refresh starts right after it.
        delay(delayInMillis)
        _postErrorMutableLiveData.value = event
        refresh()
    }

    private fun notifyPostSuccess() {
        _postSuccessEventMutableLiveData.value = Event(Unit)
    }

    fun onBidButtonClicked() {
        viewModelScope.launch {
            // Only DIRECT counts as a manual bid, and every other type is logged as auto.
            val target = when (getCurrentBidType()) {
                AucBidRecord.Type.DIRECT -> "manual"
                else -> "auto"
            }
            FlurryTracker.logEvent(
                "item_bidding_confirm",
                ECEventParams().apply { setTargetType(target) }
            )
        }
    }

    fun onImmediateBidButtonClicked() {
        FlurryTracker.logEvent(
            "item_bidding_confirm",
            ECEventParams().apply { setTargetType("closing") }
        )
    }

    /**
     * Place the bid by the assigned price and type
     */
    fun postBid(qty: Int, closeBid: Boolean = false) {
        viewModelScope.launch {
            // runCatching turns any thrown exception, including HTTP failures, into the onFailure
            // branch rather than crashing the coroutine.
            kotlin.runCatching {
                ApiClient.postBid(
                    listingId,
                    ECProductHelper.BidWay.getBidWayByCode(getCurrentBidType().mapiIntValue.intValue),
                    qty,
                    bidPrice
                )
            }.onSuccess {
                if (it.isPostSuccess) {
                    notifyPostSuccess()
                    if (closeBid) {
                        // Performance tracking runs only for a successful closing bid.
                        logPerformanceTracking()
                    }
                } else {
                    // The server accepted the request but rejected the bid, so its error list is
                    // surfaced and the panel reloads the listing.
                    notifyPostErrorThenRefresh(Event(it.errors))
                }
            }.onFailure {
                // Error details are parsed only from an HttpException that carries a response; any
                // other failure yields an event holding null.
                val error = (it as? HttpException)?.response()?.let { response ->
                    ApiClient.getErrors(response)
                }
                notifyPostErrorThenRefresh(Event(error))
            }
        }
    }

    fun refresh(
        purpose: BiddingPanelUiModel.RefreshPurpose = BiddingPanelUiModel.RefreshPurpose.ON_CREATE,
        delayInMillis: Long = 0L
    ) {
        viewModelScope.launch {
            // A delay of 0 lets callers start an immediate refresh, while a positive value defers
            // the fetch.
            delay(delayInMillis)
            repository.getListingInformation(listingId, true)
                .catch { /* errors are ignored */ }
                .collect { uiModelMutableSharedFlow.emit(BiddingPanelUiModel(it, purpose)) }
        }
    }

    fun setBidTypeUiModel(uiModel: BiddingPanelUiModel.BidTypeUiModel) {
        viewModelScope.launch {
            bidTypeUiModelMutableSharedFlow.emit(uiModel)
        }
    }

    /**
     * Refreshes periodically once the end time is less than five minutes away
     */
    fun startTimerInLastMinutes(endInEpochSeconds: Long) {
        val endTime = Instant.ofEpochSecond(endInEpochSeconds)
        val fiveMinutesBefore = Duration.ofMinutes(5)
        // For example, an end time 4 minutes away gives 240 s, which is under 300 s, so the timer
        // starts. An end time already past gives a negative duration and also starts it.
        if (Duration.between(Instant.now(), endTime) < fiveMinutesBefore) {
            // Refresh in every 30 seconds
            val period = Duration.ofSeconds(30).toMillis()
            // The null check makes repeated calls start at most one timer.
            if (timer == null) {
                Timer().also {
                    it.schedule(object : TimerTask() {
                        override fun run() {
                            // The running task is captured so that stopTimer can cancel it as well
                            // as the timer.
                            timerTask = this
                            refresh(BiddingPanelUiModel.RefreshPurpose.OVER_TIME)
                        }
                    }, 0, period)
                    timer = it
                }
            }
        }
    }

    fun stopTimer() {
        // Cancelling and clearing the timer lets a later startTimerInLastMinutes call create a new
        // one.
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }
}
