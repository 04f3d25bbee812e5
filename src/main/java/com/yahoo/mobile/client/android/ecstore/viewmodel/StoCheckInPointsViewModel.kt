/*
 * Builds and publishes the item list for a check-in points page: a marker Int 1, rows of four
 * seals, then a divider marker Int 2 and recommended products. loadMoreItems loads the page in two
 * steps, first the check-in points from the repository and then the recommended products from a
 * stream source, with loadedPageCount choosing the step. checkIn asks the repository to record a
 * check-in, writes the new dates into empty seals and republishes the list. Every change to items
 * reaches observers only through notifyDataSetChanged, which posts a copy.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInSeal
import com.yahoo.mobile.client.android.ecstore.models.CheckInSealRow
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoDiscoveryStreamPagingSource
import com.yahoo.mobile.client.android.ecstore.repository.StoCheckInPointsRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultCheckInPointsRepository
import com.yahoo.mobile.client.android.ecstore.stream.StoStreamPool
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * dataKey is passed unchanged to every repository call.
 */
internal class StoCheckInPointsViewModel(
    private val dataKey: String,
    private val repository: StoCheckInPointsRepository
) : ViewModel() {

    companion object {
        /**
         * Limits how many stream items are examined, dividers included, so fewer than eight
         * products can be shown.
         */
        private const val MAX_RECOMMENDED_PRODUCTS = 8
    }

    enum class PageState {
        Init, Loading, Ready, Error
    }

    /**
     * Reads "dataKey" from the Bundle, using an empty string when it is missing, and chooses the
     * repository class named in the Bundle.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoCheckInPointsViewModel::class.java)) {
                val dataKey = args.getString("dataKey") ?: ""
                return StoCheckInPointsViewModel(dataKey, createCheckInPointsRepository()) as T
            } else {
                // Thrown for any requested class this view model cannot be assigned to.
                throw IllegalStateException("Can't cast ViewModel to ${modelClass.canonicalName}")
            }
        }

        private fun createCheckInPointsRepository(): StoCheckInPointsRepository {
            // The named class must have a no-argument constructor and implement the repository
            // interface, or reflection or the cast throws; with no name given, the default
            // repository is used.
            return args.getString("check_in_points_repository_class_name")?.let { className ->
                Class.forName(className).newInstance() as StoCheckInPointsRepository
            } ?: StoDefaultCheckInPointsRepository()
        }
    }

    /**
     * Succeed carries the items index of the first row that received a new date, or -1 when no
     * seal changed.
     */
    sealed class CheckInResult {
        class Succeed(val scrollToPosition: Int) : CheckInResult()
        class ReadyForCollect(val url: String): CheckInResult()
        object Failed: CheckInResult()
        object NotLogin: CheckInResult()
    }

    /**
     * Dates show as month/day in Asia/Taipei time whatever the device zone, so March 5 appears as
     * 3/5.
     */
    private val checkInDateFormat = SimpleDateFormat("M/d", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("Asia/Taipei")
    }

    /**
     * Counts completed load steps from 0 to 2 and is incremented only when a step succeeds.
     */
    private var loadedPageCount = 0
    private val items = mutableListOf<Any>()

    private val _displayItems = MutableLiveData<List<Any>>()
    private val _pageState = MutableLiveData(PageState.Init)
    private val _checkInPoints = MutableLiveData<CheckInPoints>()

    val displayItems: LiveData<List<Any>> = _displayItems
    val pageState: LiveData<PageState> = _pageState
    val checkInPoints: LiveData<CheckInPoints> = _checkInPoints

    init {
        refreshData()
    }

    /**
     * Removes the timestamps already held in checkInPoints, so it must run before that value is
     * replaced; with [100, 200] held and [100, 200, 300] received, it returns [300].
     */
    private fun filterNotExistsTimestamps(checkInTimestamps: List<Long>): List<Long> {
        val existsTimestamps = checkInPoints.value?.timestamps ?: listOf()
        return checkInTimestamps.toMutableList().apply { removeAll(existsTimestamps) }
    }

    /**
     * Walks the seal rows in list order and gives each undated seal one new timestamp, keyed by
     * the row's index in items. For example, with two new timestamps, a row at index 1 whose last
     * seal is empty and a row at index 2 that is all empty, it returns {1: [last seal], 2: [first
     * seal]}.
     */
    private fun findSealsForNewCheckInTimestamps(checkInTimestamps: List<Long>): MutableMap<Int, MutableList<CheckInSeal>>  {
        val map = mutableMapOf<Int, MutableList<CheckInSeal>>()

        if (checkInTimestamps.isEmpty()) {
            return map
        }

        val checkInQueue = checkInTimestamps.toMutableList()

        for (i in items.indices) {
            val row = items[i] as? CheckInSealRow ?: continue

            for (seal in row.seals) {
                if (seal.hasCheckInTimestamp()) {
                    continue
                } else {
                    // Returns as soon as the timestamps run out; extra timestamps beyond the empty
                    // seals get no seal.
                    checkInQueue.removeFirstOrNull() ?: return map

                    val list = map.getOrPut(i) { mutableListOf() }
                    list.add(seal)
                }
            }
        }

        return map
    }

    // 1.Call to Insert Check-in Date
    // 2.Prepare relevant data structures
    // 3.Place timestamps to their corresponding eggs.
    private suspend fun insertCheckInPoints(): CheckInResult {
        // A null reply from the repository counts as a failure.
        val points = repository.insertCheckInPoints(dataKey) ?: return CheckInResult.Failed
        // Seals are updated only when isAlreadyCheckedIn is true; any other reply gives Failed.
        return if (points.isAlreadyCheckedIn) {
            // relevant data structures
            val newCheckInTimestamps = points.timestamps.orEmpty().filterNotNull()
                .let { filterNotExistsTimestamps(it) }

            val sealsWithTimestamp = findSealsForNewCheckInTimestamps(newCheckInTimestamps)

            // do Place timestamps to their corresponding eggs.
            placeCheckInTimestampToSeals(sealsWithTimestamp, newCheckInTimestamps)

            // Replaced only after the filtering above has read the previous value.
            _checkInPoints.value = points
            notifyDataSetChanged()
            // mutableMapOf keeps insertion order, so the first key is the lowest row index that
            // was changed.
            val scrollToPosition = sealsWithTimestamp.keys.firstOrNull() ?: -1
            CheckInResult.Succeed(scrollToPosition)
        } else {
            CheckInResult.Failed
        }
    }

    /**
     * Makes numbers / 4 rows and drops any remainder, so numbers = 10 gives two rows of eight
     * seals. Each seal takes its cheer from cheerMap at its flat index and takes the next
     * timestamp in order; seals after the last timestamp get a null date.
     */
    private suspend fun loadCheckInPoints() {
        val points = repository.getCheckInPoints(dataKey) ?: return
        val cheerMap = points.getCheerMap()
        val numbers = points.numbers
        val seals = 4
        val count = numbers / seals
        val checkInTimestampsQueue = points.timestamps?.filterNotNull()?.toMutableList() ?: mutableListOf()

        // marker item placed before the seal rows
        items.add(1)

        for (i in 0 until count) {
            val row = mutableListOf<CheckInSeal>()
            for (j in 0 until seals) {
                val idx = i * seals + j
                val resultText = cheerMap[idx]
                val checkInTimestamp = checkInTimestampsQueue.removeFirstOrNull()

                val checkInDate: String? = checkInTimestamp?.let {
                    val calendar = Calendar.getInstance().apply {
                        // Timestamps are in seconds.
                        timeInMillis = TimeUnit.SECONDS.toMillis(it)
                    }

                    checkInDateFormat.format(calendar.time)
                }

                row.add(
                    CheckInSeal(
                        cheer = resultText,
                        checkInDate = checkInDate
                    )
                )
            }

            items.add(CheckInSealRow(row))
        }

        _checkInPoints.value = points
    }

    /**
     * Takes the timestamps in the same order that findSealsForNewCheckInTimestamps gave them out,
     * following the map's iteration order, and stops when none are left.
     */
    private fun placeCheckInTimestampToSeals(
        sealsWithTimestamp: Map<Int, List<CheckInSeal>>,
        checkInTimestamps: List<Long>
    ) {
        val checkInTimestampsQueue = checkInTimestamps.toMutableList()
        sealsWithTimestamp.values.forEach { seals ->
            for (seal in seals) {
                val checkInTimestamp = checkInTimestampsQueue.removeFirstOrNull() ?: return
                val calendar = Calendar.getInstance().apply {
                    timeInMillis = TimeUnit.SECONDS.toMillis(checkInTimestamp)
                }
                seal.checkInDate = checkInDateFormat.format(calendar.time)

                seal.needAnimate = true  //for animation
            }
        }
    }

    /**
     * Returns a new LiveData on each call. The checks run in this order: not logged in, then ready
     * for collect, and only otherwise a repository insert.
     */
    fun checkIn(): LiveData<CheckInResult> {
        val resultLiveData = MutableLiveData<CheckInResult>()
        if (StoAccountManager.getInstance().isNotLogin()) {
            resultLiveData.value = CheckInResult.NotLogin
            return resultLiveData
        }

        val isAlreadyReadyForCollect = checkInPoints.value?.let {
            it.isReadyForCollect()
        } ?: false
        if (isAlreadyReadyForCollect) {
            val desUrl = checkInPoints.value?.url ?: ""
            resultLiveData.value = CheckInResult.ReadyForCollect(desUrl)
            return resultLiveData
        }
        // The event is logged with the number this check-in will have, which is one more than the
        // count already held.
        val checkInTimes = checkInPoints.value?.timestamps?.size ?: 0
        // splunk log for the check-in event
        SplunkTracker.logCheckinPointsEvent(checkInTimes + 1)

        _pageState.value = PageState.Loading

        viewModelScope.launch {
            try {
                val result = insertCheckInPoints()
                resultLiveData.value = result
                // Page state goes back to Ready on both success and failure, so a failed check-in
                // never leaves the page in Error.
                _pageState.value = PageState.Ready
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                ECSuperFlurryTracker.logHandledException(throwable)
                resultLiveData.value = CheckInResult.Failed
                _pageState.value = PageState.Ready
            }
        }

        return resultLiveData
    }

    fun loadMoreItems() {
        // Does not start a load while one is running, and does nothing once both steps have
        // loaded.
        if (_pageState.value != PageState.Loading && loadedPageCount < 2) {
            _pageState.value = PageState.Loading
        } else {
            return
        }

        // The state was already set to Loading above, so a user who is not logged in sees Error.
        if (StoAccountManager.getInstance().isNotLogin()) {
            _pageState.value = PageState.Error
            return
        }

        viewModelScope.launch {
            try {
                when (loadedPageCount) {
                    0 -> {
                        loadCheckInPoints()
                    }

                    1 -> {
                        loadRecommendedProducts()
                    }
                }

                // A step that throws does not advance the counter, so the next call retries the
                // same step.
                loadedPageCount++
                _pageState.value = PageState.Ready
                notifyDataSetChanged()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                ECSuperFlurryTracker.logHandledException(throwable)
                _pageState.value = PageState.Error
            }
        }
    }

    /**
     * Called from init, so building the view model starts loading page 0 right away.
     */
    fun refreshData() {
        loadedPageCount = 0
        items.clear()
        notifyDataSetChanged()
        loadMoreItems()
    }

    /**
     * Always fetches the first page; a null or invalid response adds nothing, yet the step still
     * counts as loaded.
     */
    private suspend fun loadRecommendedProducts() {
        withContext(Dispatchers.IO) {
            val pageKey = StoDiscoveryStreamPagingSource.PageKey(0, 0, 0, null)
            val streamSource = StoStreamPool.RecommendedProductsStreamSource()
            val response = streamSource.fetch(false, pageKey) ?: return@withContext
            if (!response.isValid()) {
                return@withContext
            }
            // Divider cards become the marker Int 2, product cards add their product, and all
            // other view types are skipped.
            response.items.take(MAX_RECOMMENDED_PRODUCTS).forEach {
                when (it.viewType) {
                    StoDiscoveryStreamItem.ViewType.YouMightLikeDividerCard -> {
                        // marker item for the divider
                        items += 2
                    }
                    StoDiscoveryStreamItem.ViewType.RecommendedProductCard -> {
                        items += (it as StoDiscoveryStreamItem.RecommendedProductCard).product
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Posts a snapshot copy so that later changes to items are not seen by observers until the
     * next post.
     */
    private fun notifyDataSetChanged() {
        _displayItems.value = items.toList()
    }
}
