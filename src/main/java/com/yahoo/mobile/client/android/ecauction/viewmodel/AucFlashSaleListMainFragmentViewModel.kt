/*
 * Holds the flash sale events and their products' button states for the list screen, and moves the
 * current sale forward over time. The first load runs on the injected dispatcher, sets each
 * product's state and posts the list with the current sale index. It then starts a countdown to
 * the next sale's start. When that countdown ends, the current sale's products become Ended and
 * the index goes up by one. The next sale's products become Ongoing, the pair is posted again and
 * a new countdown starts.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.CountDownTimer
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.datamanager.FlashSaleProductReminderManager
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.models.repositories.FlashSaleEventsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class AucFlashSaleListMainFragmentViewModel(
    flashSaleEvents: List<FlashSale> = emptyList(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    companion object {

        private const val TAG = "FlashSaleListMainFragmentViewModel"
    }

    /**
     * Pairs the events list with the current sale index; each post sends the same list, whose
     * products are changed in place.
     */
    private val mutableFlashSaleEventsLiveData: MutableLiveData<Pair<List<FlashSale>, Int>>

    private var countDownTimer: CountDownTimer? = null
    /**
     * Starts at 0, so the first event counts as current after the first load.
     */
    private var ongoingSaleIndex: Int = 0

    internal val repository = FlashSaleEventsRepository(flashSaleEvents)

    /**
     * Each read builds a new mapped LiveData of the list size, so an observer must keep the
     * instance it subscribed to.
     */
    val flashSaleEventCountLiveData: LiveData<Int>
        get() = mutableFlashSaleEventsLiveData.map { it.first.size }
    val flashSaleEventsLiveData: LiveData<Pair<List<FlashSale>, Int>>
        get() = mutableFlashSaleEventsLiveData

    init {
        mutableFlashSaleEventsLiveData = MutableLiveData()
        viewModelScope.launch {
            // An exception from loading or syncing is caught here, so nothing is posted and no
            // timer starts.
            runCatching {
                val eventsList = withContext(dispatcher) {
                    syncFlashSaleProductItemState(repository.getAvailableFlashSaleEvents())
                }
                mutableFlashSaleEventsLiveData.postValue(Pair(eventsList, ongoingSaleIndex))
                startCountDownTimer(eventsList)
            }
        }
    }

    /**
     * flash sale has ended, start remaining sales
     */
    private fun onCountDownFinished(events: List<FlashSale>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // previous sale is end
                updateFlashSaleEventState(
                    flashSaleEventsList = events,
                    saleIndex = ongoingSaleIndex,
                    actionButtonState = FlashSaleProduct.ActionButtonState.Ended
                )
                // start next sale
                ongoingSaleIndex += 1
                // The index is raised between the two updates, so Ended goes to the old sale and
                // Ongoing to the next one.
                updateFlashSaleEventState(
                    flashSaleEventsList = events,
                    saleIndex = ongoingSaleIndex,
                    actionButtonState = FlashSaleProduct.ActionButtonState.Ongoing
                )
                mutableFlashSaleEventsLiveData.postValue(Pair(events, ongoingSaleIndex))
            }
            // Runs after withContext returns, back on viewModelScope's main dispatcher, and starts
            // the countdown to the sale after the new current one.
            startCountDownTimer(events)
        }
    }

    internal fun startCountDownTimer(flashSales: List<FlashSale>) {
        // Cancelling first keeps only one timer running when this is called again.
        countDownTimer?.cancel()
        countDownTimer =
            if (ongoingSaleIndex in 0 until (flashSales.size - 1) && flashSales.size > 1) {
                flashSales
            } else {
                null
            }?.let {
                // The length is the time from now to the next sale's start, with a tick each
                // second.
                object :
                    CountDownTimer(
                        Duration.between(
                            Instant.now(),
                            Instant.ofEpochSecond(it[ongoingSaleIndex + 1].startedEpochSeconds)
                        ).toMillis(),
                        Duration.ofSeconds(1).toMillis()
                    ) {

                    override fun onFinish() {
                        onCountDownFinished(it)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        Log.d(TAG, "millis until finished: $millisUntilFinished")
                    }
                }
            }
        countDownTimer?.start()
    }

    /**
     * Called on background thread,
     * synchronize FlashSaleProducts state with FlashSaleProductReminderManager.
     */
    @WorkerThread
    internal fun syncFlashSaleProductItemState(flashSaleEventsList: List<FlashSale>): List<FlashSale> {
        // Every event is compared with this one reading of the current time, in epoch seconds.
        val nowEpochSeconds = Instant.now().epochSecond
        flashSaleEventsList
            .forEach { saleEvent ->
                val saleStartedEpochSeconds = saleEvent.startedEpochSeconds
                // Example: with now at 1000 and a start at 1200, the sale has not begun, so
                // products get ReminderSet or NoReminder. A start at 1000 or earlier gives SoldOut
                // or Ongoing.
                if (nowEpochSeconds < saleStartedEpochSeconds) {
                    // This sale has NOT begun. Check reminder
                    saleEvent.products.forEach { saleProduct ->
                        saleProduct.actionButtonState =
                            if (FlashSaleProductReminderManager.hasReminder(saleProduct, saleStartedEpochSeconds)) {
                                FlashSaleProduct.ActionButtonState.ReminderSet
                            } else {
                                FlashSaleProduct.ActionButtonState.NoReminder
                            }
                    }
                } else {
                    // This sale has begun. Check whether the product is sold out
                    saleEvent.products.forEach { saleProduct ->
                        saleProduct.actionButtonState =
                            if (saleProduct.isSoldOut) {
                                FlashSaleProduct.ActionButtonState.SoldOut
                            } else {
                                FlashSaleProduct.ActionButtonState.Ongoing
                            }
                    }
                }
            }
        return flashSaleEventsList
    }

    internal fun updateFlashSaleEventState(
        flashSaleEventsList: List<FlashSale>,
        saleIndex: Int,
        actionButtonState: FlashSaleProduct.ActionButtonState
    ) {
        // An index below 0 or at or past the list size leaves every product unchanged.
        if (saleIndex in 0.until(flashSaleEventsList.size)) {
            flashSaleEventsList[saleIndex].products
                .forEach { it.actionButtonState = actionButtonState }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the pending countdown so onCountDownFinished does not run after clearing.
        countDownTimer?.cancel()
        ongoingSaleIndex = 0
    }
}
