/*
 * Loads the flash-sale activity list into LiveData, then runs a per-second countdown for the first
 * activity and schedules a reload at the next start or end time. A watchdog starts and stops the
 * countdown ticker by combining the fragment's lifecycle state with its hidden flag, and the
 * fragment must push both in through the two notify methods. Each load tears down the old watchdog
 * and ticker, re-arms the single pending refresh job and, after the scheduled reload, fires a
 * one-shot event. Separate suspend helpers query the shopping client for actions and challenges
 * and turn failures into NOT_FOUND.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel

import android.text.format.DateUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.ShpFlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.tracking.ShpFlashSaleTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleActivityUiModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ShpFlashSaleViewModel(
    val tracker: ShpFlashSaleTracker = ShpFlashSaleTracker()
) : ViewModel() {

    private val flashSaleActivitiesRepository: ShpFlashSaleActivitiesRepository
    private val _flashSaleActivityUiModelListLiveData: MutableLiveData<List<ShpFlashSaleActivityUiModel>>
    /**
     * Holds the running ticker, if any. Changes go through update so that starting only when
     * absent, and cancelling and clearing, each act on one current value and at most one ticker is
     * kept.
     */
    private val timerJob = MutableStateFlow<Job?>(null)
    private val isFragmentHidden = MutableStateFlow(false)
    private val fragmentLifecycleState = MutableStateFlow(Lifecycle.State.INITIALIZED)

    private val _timeLeft = MutableLiveData(0L)
    val timeLeft: LiveData<Long> = _timeLeft
    private val _clockTitle = MutableLiveData<String>()
    val clockTitle: LiveData<String> = _clockTitle

    private val _nextRefreshEvent = MutableLiveData<Event<Unit>>()
    val nextRefreshEvent: LiveData<Event<Unit>> = _nextRefreshEvent

    private var scheduleRefreshOngoingActivityJob: Job? = null
    private var timerWatchdogJob: Job? = null

    val flashSaleActivityUiModelListLiveData: LiveData<List<ShpFlashSaleActivityUiModel>>

    init {
        flashSaleActivitiesRepository = ShpFlashSaleActivitiesRepository()
        _flashSaleActivityUiModelListLiveData = MutableLiveData()
        flashSaleActivityUiModelListLiveData = _flashSaleActivityUiModelListLiveData
        fetchFlashSaleActivities()
    }

    /**
     * Ticks each second until cancelled. Before start it counts down to startTime; after that it
     * counts to endTime plus one second. Example: start 1000, end 5000, now 4000 gives 2000; now
     * 500 gives 500. After the end the value turns negative until a reload replaces the clock.
     */
    private fun createTimerFlow(currentFlashSaleActivity: ShpFlashSaleActivityUiModel): Flow<Unit> {
        return tickerFlow(DateUtils.SECOND_IN_MILLIS).onEach {
            val currentTimeMillis = System.currentTimeMillis()
            _timeLeft.value =
                if (currentTimeMillis >= currentFlashSaleActivity.startTime) {
                    currentFlashSaleActivity.endTime + DateUtils.SECOND_IN_MILLIS - currentTimeMillis
                } else {
                    currentFlashSaleActivity.startTime - currentTimeMillis
                }
        }
    }

    // Keeps the countdown timer running only while the fragment is resumed and visible.
    private fun createTimerWatchdog(currentFlashSaleActivity: ShpFlashSaleActivityUiModel): Flow<Unit> {
        return combine(
            fragmentLifecycleState,
            isFragmentHidden
        ) { fragmentLifecycle, isHidden ->
            if (fragmentLifecycle.isAtLeast(Lifecycle.State.RESUMED) && !isHidden) {
                // The combine lambda runs again whenever either flow changes. A ticker is launched
                // only when none exists, so repeated resumed-and-visible states do not stack
                // tickers.
                timerJob.update {
                    it ?: createTimerFlow(currentFlashSaleActivity).launchIn(viewModelScope)
                }
            } else {
                timerJob.update {
                    it?.apply {
                        cancel()
                    }
                    null
                }
            }
        }
    }

    /**
     * Flattens to start0, end0, start1, end1 and so on, and takes the first value later than now
     * in list order, not the smallest. Example: (100, 200), (300, 400) with now 150 gives 200. It
     * returns 0 when no time is in the future.
     */
    private fun getNextRefreshTimeInMillis(flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel>): Long {
        val currentTimeInLong = System.currentTimeMillis()
        return flashSaleActivityUiModelList.flatMap { listOf(it.startTime, it.endTime) }
            .firstOrNull { it > currentTimeInLong } ?: 0
    }

    private fun scheduleRefreshOngoingActivityJob(flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel>) {
        // Cancelling first keeps only one pending refresh across repeated loads.
        scheduleRefreshOngoingActivityJob?.cancel()
        val nextRefreshTimeInMillis = getNextRefreshTimeInMillis(flashSaleActivityUiModelList)
        // A value of 0 means no future boundary, so no refresh is armed.
        if (nextRefreshTimeInMillis > 0) {
            scheduleRefreshOngoingActivityJob = viewModelScope.launch {
                delay(nextRefreshTimeInMillis - System.currentTimeMillis())
                fetchFlashSaleActivities()
                // fetchFlashSaleActivities only launches its flow, so this event fires before the
                // new list has arrived.
                _nextRefreshEvent.value = Event(Unit)
            }
        }
    }

    private fun setupCountDownClock(currentFlashSaleActivity: ShpFlashSaleActivityUiModel) {
        // Both jobs are torn down before the banner check, so an activity with a non-blank
        // bannerUrl ends up with no running clock and an unchanged title.
        timerWatchdogJob?.cancel()
        timerJob.update {
            it?.cancel()
            null
        }
        if (!currentFlashSaleActivity.bannerUrl.isNullOrBlank()) {
            return
        }
        timerWatchdogJob = createTimerWatchdog(currentFlashSaleActivity).launchIn(viewModelScope)
        _clockTitle.value = string(
            R.string.shp_flash_sale_activity_time_to_end,
            currentFlashSaleActivity.startTimeText
        )
    }

    suspend fun doAction(actionType: String): ShpActionResult {
        // Any failure from the client or an empty flow becomes NOT_FOUND instead of reaching the
        // caller.
        return try {
            ShpShoppingClient.getInstance()
                .doAction(actionType).first()
        } catch (exception: Throwable) {
            ShpActionResult.NOT_FOUND
        }
    }

    suspend fun doActionDryRun(actionType: String): ShpActionResult {
        return try {
            ShpShoppingClient.getInstance()
                .doActionDryRun(actionType).first()
        } catch (exception: Throwable) {
            ShpActionResult.NOT_FOUND
        }
    }

    suspend fun fetchChallengeDryRun(actionType: String): ShpChallenge {
        // The agreement check sits outside the try, so a failure there reaches the caller. Only
        // the challenge fetch is turned into NOT_FOUND.
        return if (ShpShoppingClient.getInstance().getATos().first().isAgreed()) {
            try {
                ShpShoppingClient.getInstance()
                    .getChallenge(actionType).first()
            } catch (exception: Throwable) {
                ShpChallenge.NOT_FOUND
            }
        } else {
            ShpChallenge.NOT_FOUND
        }
    }

    fun fetchFlashSaleActivities() {
        // A load error is replaced by an empty list. An empty list is posted but leaves the
        // current clock and refresh job as they were.
        flashSaleActivitiesRepository.getFlashSaleActivitiesWithComingSoon().catch { emit(emptyList()) }.onEach {
            _flashSaleActivityUiModelListLiveData.postValue(it)
            if (it.isNotEmpty()) {
                setupCountDownClock(it.first())
                scheduleRefreshOngoingActivityJob(it)
            }
        }.launchIn(viewModelScope)
    }

    fun flashSaleActivityIdArIndex(index: Int): String? {
        // Returns null before the first list is set. An index outside the list throws. postValue
        // is asynchronous, so this can briefly read the previous list.
        return _flashSaleActivityUiModelListLiveData.value?.get(index)?.id
    }

    fun notifyOnFragmentHiddenChanged(isHidden: Boolean) {
        // Feeds the watchdog. Hiding the fragment cancels the ticker.
        isFragmentHidden.value = isHidden
    }

    fun notifyOnFragmentLifecycleState(state: Lifecycle.State) {
        fragmentLifecycleState.value = state
    }

    companion object {
        private const val TAG = "ShpFlashSaleViewModel"
    }
}
