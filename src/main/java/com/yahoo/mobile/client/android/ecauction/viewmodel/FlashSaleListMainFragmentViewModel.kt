/*
 * Loads the available flash sale events once, sets each product's button state from whether its
 * sale has started, and publishes the list with the index of the ongoing sale. A countdown then
 * runs to the next event's start. When it ends, the current event's products are marked Ended, the
 * next event's are marked Ongoing, the index advances, the list is republished and a new countdown
 * starts. The LiveData, the index and the timer are shared by the load pipeline and the timer
 * callbacks, and onCleared stops both.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.CountDownTimer
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.datamanager.FlashSaleProductReminderManager
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.models.repositories.FlashSaleEventsRepository
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import kotlinx.coroutines.rx2.rxSingle

class FlashSaleListMainFragmentViewModel(
        flashSaleEvents: List<FlashSale> = emptyList()
) : ViewModel() {

    private val repository: FlashSaleEventsRepository = FlashSaleEventsRepository(flashSaleEvents)
    private val compositeDisposable = CompositeDisposable()
    /**
     * The first element is the event list and the second is the index of the event treated as
     * ongoing; the count LiveData is derived from it.
     */
    internal val flashSaleEventsLiveData = MutableLiveData<Pair<List<FlashSale>, Int>>()
    private var countDownTimer: CountDownTimer? = null

    /**
     * Starts at 0, so the first listed event is taken as ongoing; only onFinish advances it.
     */
    private var ongoingSaleIndex: Int = 0

    init {
        // The suspend repository call and the state sync run on the io scheduler; a failed load
        // becomes an empty list, so observers still get a value and no timer starts.
        val flashSaleEventsDisposable = rxSingle { repository.getAvailableFlashSaleEvents() }
                .map { syncFlashSaleProductItemState(it) }
                .onErrorReturn { emptyList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ flashSaleEvents ->
                    flashSaleEventsLiveData.postValue(flashSaleEvents to ongoingSaleIndex)
                    startCountDownTimer(flashSaleEvents)
                }
        compositeDisposable.add(flashSaleEventsDisposable)
    }

    /**
     * Each call returns a new mapped LiveData that emits the list size whenever the pair is
     * posted.
     */
    fun getFlashSaleEventCountLiveData(): LiveData<Int> =
            flashSaleEventsLiveData.map { it.first.size }

    fun getFlashSaleEventsLiveData(): LiveData<Pair<List<FlashSale>, Int>> = flashSaleEventsLiveData

    override fun onCleared() {
        super.onCleared()
        // Disposing pending work and cancelling the timer stops onFinish or the load from posting
        // or restarting once the ViewModel is gone.
        compositeDisposable.clear()
        countDownTimer?.cancel()
        ongoingSaleIndex = 0
    }

    /**
     * Sets each product's action button state: upcoming sales get a reminder state,
     * started sales get a sold-out or ongoing state.
     */
    @WorkerThread
    private fun syncFlashSaleProductItemState(flashSaleEvents: List<FlashSale>): List<FlashSale> {
        // Compared in whole seconds: with now at 100, an event starting at 150 is upcoming, while
        // one starting at 100 counts as started. Products are changed in place and the same list
        // is returned.
        val now = Instant.now().epochSecond
        flashSaleEvents.forEach { flashSale ->
            flashSale.startedEpochSeconds.let {
                if (now < it) {
                    flashSale.products.forEach { product ->
                        product.actionButtonState = if (FlashSaleProductReminderManager.hasReminder(product, it)) {
                            FlashSaleProduct.ActionButtonState.ReminderSet
                        } else {
                            FlashSaleProduct.ActionButtonState.NoReminder
                        }
                    }
                } else {
                    flashSale.products.forEach { product ->
                        product.actionButtonState = if (product.isSoldOut) {
                            FlashSaleProduct.ActionButtonState.SoldOut
                        } else {
                            FlashSaleProduct.ActionButtonState.Ongoing
                        }
                    }
                }
            }
        }
        return flashSaleEvents
    }

    private fun startCountDownTimer(flashSales: List<FlashSale>) {
        /**
         * Only count until start of next flash sale events.
         * Notice that there might be no upcoming flash sales available.
         */
        countDownTimer?.cancel()
        // A next event must exist: with 3 events, index 0 or 1 counts down to event 1 or 2, while
        // index 2 falls outside 0 until 2 and leaves the timer null; an empty list gives lastIndex
        // -1 and no timer.
        val lastIndex = flashSales.size - 1
        val isAvailable = ongoingSaleIndex in 0 until lastIndex && flashSales.size > 1
        countDownTimer = flashSales.takeIf { isAvailable }?.let {
                    val startedEpochSeconds = flashSales[ongoingSaleIndex + 1].startedEpochSeconds
                    val timeLeft = Duration.between(Instant.now(), Instant.ofEpochSecond(startedEpochSeconds))

                    object : CountDownTimer(timeLeft.toMillis(), Duration.ofSeconds(1).toMillis()) {
                        override fun onFinish() {
                            val disposable = Completable.fromCallable {
                                // Runs on the io scheduler; the pre-increment makes the second
                                // call mark the next event and leaves the index on it before
                                // posting.
                                updateFlashSaleEventState(flashSales, ongoingSaleIndex, FlashSaleProduct.ActionButtonState.Ended)
                                updateFlashSaleEventState(flashSales, ++ongoingSaleIndex, FlashSaleProduct.ActionButtonState.Ongoing)
                                flashSaleEventsLiveData.postValue(flashSales to ongoingSaleIndex)
                            }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { startCountDownTimer(flashSales) }
                            // The restart runs on the main thread after the update, so the next
                            // countdown reads the advanced index; tracking the disposable lets
                            // onCleared cancel it.
                            compositeDisposable.add(disposable)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            "millis until finished: $millisUntilFinished".let { }
                        }
                    }.start()
                }
    }

    private fun updateFlashSaleEventState(
            events: List<FlashSale>,
            position: Int,
            state: FlashSaleProduct.ActionButtonState
    ) {
        // Positions outside the list are ignored rather than throwing.
        if (position !in 0 until events.size) return
        events[position].products.forEach { it.actionButtonState = state }
    }

    companion object {
        private const val TAG = "FlashSaleListMainFragmentViewModel"
    }
}
