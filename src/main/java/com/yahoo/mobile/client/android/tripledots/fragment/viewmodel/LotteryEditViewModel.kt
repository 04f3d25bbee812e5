/*
 * Holds the state of a lottery edit form: an end time, a list of one to five prizes and a flag
 * saying whether every prize is filled in. The state is exposed as LiveData and changed through
 * the on* methods and saveEndTime. Each prize edit recomputes the flag from the current list.
 * postLottery checks the end time against a window measured from now, then turns the prizes into
 * numbered rules and submits them in viewModelScope. Success comes back through the returned
 * LiveData and failures through the callback fields.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSTimeThreshold
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.LotteryPrizeGroupView
import kotlinx.coroutines.launch
import java.util.Calendar

class LotteryEditViewModel(private val tracker: TelemetryTracker) : ViewModel() {

    companion object {
        private val TAG = LotteryEditViewModel::class.java.simpleName
        private const val DEFAULT_END_DAY_INTERVAL = 7
        private const val MAX_PRIZE_COUNT = 5
    }

    /**
     * Set by field edits and saveEndTime but not by adding or removing a prize; read by
     * hasChanged.
     */
    private var changed = false

    /**
     * Optional UI hooks; while null, the matching event is dropped. onSubmitErrorOccurred receives
     * null for a FAIL status from the server and the thrown error otherwise.
     */
    var notifyMoreThanPrizeLimitation: (() -> Unit)? = null
    var onPrizeItemDeleteError: (() -> Unit)? = null
    var onSubmitErrorOccurred: ((Throwable?) -> Unit)? = null

    private val _endTime = MutableLiveData<Calendar>()
    val endTime: LiveData<Calendar> = _endTime

    private val _lotteryPrizeList = MutableLiveData<List<LotteryPrize>>()
    val lotteryPrizeList: LiveData<List<LotteryPrize>> = _lotteryPrizeList

    private val _isPrizeListValid = MutableLiveData<Boolean>()
    val isPrizeListValid: LiveData<Boolean> = _isPrizeListValid

    /**
     * Seeded with value rather than postValue, so the defaults can be read right after
     * construction; the single blank prize has an empty name, so the list starts invalid.
     */
    init {
        (endTime as MutableLiveData<Calendar>).value = getDefaultEndTime()
        (lotteryPrizeList as MutableLiveData<List<LotteryPrize>>).value = mutableListOf(LotteryPrize())
        (isPrizeListValid as MutableLiveData<Boolean>).value = false
    }

    private fun createLotteryEvent(
        title: String,
        description: String,
        deadlineUts: Long,
        rule: List<TDSLottery.Rule>,
        result: MutableLiveData<LotteryResult>
    ) {
        val lottery = TDSLottery(
            autoDraw = true,
            autoSendNotification = true,
            deadlineUts = deadlineUts,
            description = description,
            rule = rule,
            serviceId = "im",
            title = title
        )
        // The result is posted only on success; on a FAIL status or a thrown error, result stays
        // empty and the error callback fires instead.
        viewModelScope.launch {
            try {
                val createdLottery = ApiClient.postLottery(lottery)
                if (TDSLottery.Status.FAIL == createdLottery.status) {
                    onSubmitErrorOccurred?.invoke(null)
                    tracker.logUiEvent(message = "create lottery event error", tag = TAG)
                } else {
                    result.postValue(LotteryResult.Success(createdLottery))
                }
            } catch (e: Throwable) {
                onSubmitErrorOccurred?.invoke(e)
                tracker.logEvent(e)
            }
        }
    }

    /**
     * Seven days from now at noon local time, e.g. a call on Monday at 09:30 gives the next Monday
     * at 12:00:00.000.
     */
    private fun getDefaultEndTime(): Calendar {
        return Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, DEFAULT_END_DAY_INTERVAL)
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Numbers the prizes from 1 in list order, e.g. [(A,3),(B,1)] gives Rule(1,3,A) and
     * Rule(2,1,B); an unset list gives no rules.
     */
    private fun getRuleList(): List<TDSLottery.Rule> =
        mutableListOf<TDSLottery.Rule>().apply {
            lotteryPrizeList.value?.forEachIndexed { index, lotteryPrize ->
                add(TDSLottery.Rule(index + 1, lotteryPrize.quantity, lotteryPrize.name))
            }
        }

    /**
     * Valid only when the list is non-empty and every prize has a name and a positive quantity;
     * the -1 stored for bad quantity input fails here.
     */
    private fun isPrizeDataValid(lotteryPrizeList: List<LotteryPrize>): Boolean {
        lotteryPrizeList.forEach {
            if (it.name.isEmpty() || it.quantity <= 0) {
                return false
            }
        }
        return lotteryPrizeList.isNotEmpty()
    }

    /**
     * Copies the list, sharing the prize objects, and appends a blank prize, so validity always
     * drops to false after an add; at five prizes nothing is added and the limit callback fires.
     */
    fun onLotteryItemAdded() {
        lotteryPrizeList.value?.apply {
            if (size < MAX_PRIZE_COUNT) {
                val updatedLotteryList = toMutableList()
                updatedLotteryList.add(LotteryPrize())
                _lotteryPrizeList.postValue(updatedLotteryList)
                _isPrizeListValid.postValue(isPrizeDataValid(updatedLotteryList))
            } else {
                notifyMoreThanPrizeLimitation?.invoke()
            }
        }
    }

    /**
     * The last remaining prize cannot be removed; the index must be inside the list or removeAt
     * throws.
     */
    fun onLotteryItemRemoved(index: Int) {
        lotteryPrizeList.value?.apply {
            if (size == 1) {
                onPrizeItemDeleteError?.invoke()
            } else {
                val updatedLotteryList = toMutableList()
                updatedLotteryList.removeAt(index)
                _lotteryPrizeList.postValue(updatedLotteryList)
                _isPrizeListValid.postValue(isPrizeDataValid(updatedLotteryList))
            }
        }
    }

    /**
     * Changes the prize object in place instead of posting a new list, so lotteryPrizeList
     * observers are not notified; only the validity flag is posted again.
     */
    fun onValueChanged(index: Int, type: LotteryPrizeGroupView.Field, value: String) {
        lotteryPrizeList.value?.apply {
            when (type) {
                LotteryPrizeGroupView.Field.NAME -> {
                    get(index).name = value
                    changed = true
                }
                LotteryPrizeGroupView.Field.QUANTITY -> {
                    get(index).quantity = if (TextUtils.isDigitsOnly(value) && value.isNotEmpty()) value.toIntOrNull() ?: -1 else -1
                    changed = true
                }
                else -> { /* Do nothing*/ }
            }
            _isPrizeListValid.postValue(isPrizeDataValid(this))
        }
    }

    /**
     * Returns a new LiveData on each call, and it receives at most one value.
     */
    fun postLottery(
        title: String = "",
        description: String = "",
        deadlineUts: Long,
        endMinTimeThreshold: TDSTimeThreshold,
        endMaxTimeThreshold: TDSTimeThreshold
    ): LiveData<LotteryResult> {
        val result = MutableLiveData<LotteryResult>()
        // The window is relative to the moment of the call, e.g. a minimum of 1 hour rejects an
        // end time 30 minutes away.
        val validMinEndTime = Calendar.getInstance().apply { add(endMinTimeThreshold.timeUnit, endMinTimeThreshold.duration) }
        val validMaxEndTime = Calendar.getInstance().apply { add(endMaxTimeThreshold.timeUnit, endMaxTimeThreshold.duration) }

        // Validate end time
        if (!Constants.isFunctionalTest) {
            if (validMinEndTime.after(endTime.value)) {
                result.postValue(LotteryResult.Error(string(R.string.tds_lottery_invalid_time_value)))
                return result
            }
            if (validMaxEndTime.before(endTime.value)) {
                result.postValue(LotteryResult.Error(string(R.string.tds_lottery_invalid_time_value_within)))
                return result
            }
        }

        // The request deadline comes from deadlineUts; endTime is only used for the checks above.
        createLotteryEvent(title, description, deadlineUts, getRuleList(), result)

        return result
    }

    /**
     * The new value is posted asynchronously, so endTime.value can still show the old time until
     * the main thread applies it.
     */
    fun saveEndTime(calendar: Calendar) {
        changed = true
        _endTime.postValue(calendar)
    }

    fun hasChanged() = changed
}
