/*
 * Drives a check-in points page as one flat list of mixed items: a title marker, rows of four
 * seals built from the server's check-in timestamps, then a recommended-products marker and
 * product cards. loadMoreItems loads two pages, and its counter picks the check-in data first and
 * the recommendations second. refreshData resets that counter and the list. checkIn posts to the
 * server and, on success, writes dates onto the first empty seals already in the list rather than
 * rebuilding it. The private items list is the shared state, and observers see changes only
 * through notifyDataSetChanged.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInSeal
import com.yahoo.mobile.client.android.ecstore.models.CheckInSealRow
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * dataKey is passed unchanged to both server calls.
 */
class CheckInPointsViewModel(private val dataKey: String) : ViewModel() {
    companion object {
        private const val MAX_RECOMMENDED_PRODUCTS = 8
    }

    enum class PageState {
        Init,
        Loading,
        Ready,
        Error
    }

    sealed class CheckInResult {
        object NotLogin : CheckInResult()
        class ReadyForCollect(val url: String) : CheckInResult()
        object Failed : CheckInResult()
        class Succeed(val scrollToPosition: Int) : CheckInResult()
    }

    /**
     * Counts finished load pages: 0 means check-in data loads next, 1 means recommendations, and 2
     * means nothing more loads.
     */
    private var loadedPageCount = 0
    /**
     * Seal labels show month/day without padding, e.g. March 5 becomes 3/5.
     */
    private val checkInDateFormat = SimpleDateFormat("M/d", Locale.getDefault())
    private val items = mutableListOf<Any>()

    private val _displayItems = MutableLiveData<List<Any>>()
    private val _pageState = MutableLiveData(PageState.Init)
    private val _checkInPoints = MutableLiveData<CheckInPoints>()

    val displayItems: LiveData<List<Any>> = _displayItems
    val pageState: LiveData<PageState> = _pageState
    val checkInPoints: LiveData<CheckInPoints> = _checkInPoints

    init {
        // Dates are formatted in this fixed zone, so seal labels do not follow the device's zone.
        checkInDateFormat.timeZone = TimeZone.getTimeZone("Asia/Taipei")
        refreshData()
    }

    /**
     * Returns the server timestamps not yet known locally; e.g. known [100, 200] and new [100,
     * 200, 300] gives [300].
     */
    private fun filterNotExistsTimestamps(newTimestamps: List<Long>): List<Long> {
        val timestamps = checkInPoints.value?.timestamps.orEmpty()
        return newTimestamps.toMutableList().apply { removeAll(timestamps) }
    }

    /**
     * Walks the rows in list order and gives each new timestamp to the next seal without one,
     * keyed by that row's index in items. E.g. with two new timestamps and a first row whose seals
     * 0–2 are filled, the result is {firstRow: [seal 3], secondRow: [seal 0]}.
     */
    private fun findSealsForNewCheckInTimestamps(newTimestamps: List<Long>): Map<Int, MutableList<CheckInSeal>> {

        val newCheckInSeal = mutableMapOf<Int, MutableList<CheckInSeal>>()
        if (newTimestamps.isEmpty()) {
            return newCheckInSeal
        }

        val timestamps = newTimestamps.toMutableList()
        items.forEachIndexed { index, item ->
            if (item !is CheckInSealRow) {
                return@forEachIndexed
            }
            for (seal in item.seals) {
                if (seal.hasCheckInTimestamp()) {
                    continue
                }
                // Each empty seal uses up one timestamp, and once none are left the map built so
                // far is returned.
                timestamps.removeFirstOrNull()
                    ?.also { newCheckInSeal.getOrPut(index) { mutableListOf() }.add(seal) }
                    ?: return newCheckInSeal
            }
        }
        return newCheckInSeal
    }

    private fun notifyDataSetChanged() {
        // Publishes a copy, so later edits to items don't change the list observers already hold.
        _displayItems.value = items.toList()
    }

    /**
     * mutableMapOf keeps insertion order, so the seals receive timestamps in the same order
     * findSealsForNewCheckInTimestamps chose them.
     */
    private fun placeCheckInTimestampToSeals(
        spaces: Map<Int, List<CheckInSeal>>,
        newTimestamps: List<Long>
    ) {
        val timestamps = newTimestamps.toMutableList()
        spaces.values.forEach { seals ->
            seals.forEach { seal ->
                val ts = timestamps.removeFirstOrNull() ?: return
                val c = Calendar.getInstance()
                // Server timestamps are in seconds; e.g. 1 becomes 1000 ms.
                c.timeInMillis = TimeUnit.SECONDS.toMillis(ts)
                seal.checkInDate = checkInDateFormat.format(c.time)
                // Only newly stamped seals are flagged to animate.
                seal.needAnimate = true
            }
        }
    }

    /**
     * Each call returns a fresh LiveData for one result. NotLogin and ReadyForCollect are set
     * before the method returns, while the other results arrive after the network call.
     */
    fun checkIn(): LiveData<CheckInResult> {
        val result = MutableLiveData<CheckInResult>()
        if (ECAccountUtils.isNotLogin) {
            result.value = CheckInResult.NotLogin
            return result
        }
        val checkInPoints = checkInPoints.value
        if (checkInPoints?.isReadyForCollect() == true) {
            result.value = CheckInResult.ReadyForCollect(checkInPoints.url.orEmpty())
            return result
        }
        // The tracked count is the known check-ins plus the one being made; e.g. 3 known gives 4,
        // and no data loaded gives 1.
        val numbers = (checkInPoints?.timestamps?.size ?: 0) + 1
        SplunkTracker.logCheckinPointsEvent(numbers)
        _pageState.value = PageState.Loading
        viewModelScope.launch {
            try {
                // If this throws, the page state returns to Ready and result is set to Failed.
                result.value = insertCheckInPoints()
                _pageState.value = PageState.Ready
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
                _pageState.value = PageState.Ready
                result.value = CheckInResult.Failed
            }
        }
        return result
    }

    /**
     * Only an answer flagged isAlreadyCheckedIn counts as success, and anything else, including
     * null, gives Failed. The new checkInPoints value is stored only after the seals are matched,
     * because filterNotExistsTimestamps compares against the old value.
     */
    private suspend fun insertCheckInPoints(): CheckInResult {
        val customerData = ECStoreClient.insertCheckInPoints(dataKey)

        if (customerData != null) {
            return if (customerData.isAlreadyCheckedIn) {
                val timestamps = customerData.timestamps.orEmpty().filterNotNull()
                val newTimestamps = filterNotExistsTimestamps(timestamps)
                val newCheckInSealsSpaces = findSealsForNewCheckInTimestamps(newTimestamps)
                placeCheckInTimestampToSeals(newCheckInSealsSpaces, newTimestamps)
                this._checkInPoints.value = customerData
                notifyDataSetChanged()
                // The scroll target is the items index of the first row that got a new date, or -1
                // when no seal was stamped.
                CheckInResult.Succeed(newCheckInSealsSpaces.keys.firstOrNull() ?: -1)

            } else {
                CheckInResult.Failed
            }

        } else {
            return CheckInResult.Failed
        }
    }

    private suspend fun loadCheckInPoints() {
        val customerData = ECStoreClient.getCheckInPoints(dataKey)
        if (customerData != null) {
            // Integer division: 10 numbers gives 2 rows, and the remainder gets no seals.
            val totalRows = customerData.numbers / 4
            // The cheer map is looked up by the seal's index across all rows, not within its row.
            val cheerMap = customerData.getCheerMap()
            val timestamps = customerData.timestamps.orEmpty().filterNotNull()
            val mutableTimestamps = mutableListOf<Long>().apply {
                addAll(timestamps)
            }

            // View type of the check-in title row
            items.add(1)

            repeat(totalRows) { rowIndex ->
                val seals = mutableListOf<CheckInSeal>()

                repeat(4) { sealsIndex ->
                    val idx = rowIndex * 4 + sealsIndex
                    // Timestamps fill seals in order, and once they run out the remaining seals
                    // get a null date.
                    val ts = mutableTimestamps.removeFirstOrNull()

                    seals.add(
                        CheckInSeal(
                            cheerMap.get(idx),
                            checkInDate = ts?.let {
                                val c = Calendar.getInstance()
                                c.timeInMillis = TimeUnit.SECONDS.toMillis(it)
                                checkInDateFormat.format(c.time)
                            }
                        )
                    )
                }
                items.add(CheckInSealRow(seals))
            }

            // Only the points value is published here; loadMoreItems publishes the built items
            // afterwards.
            this@CheckInPointsViewModel._checkInPoints.value = customerData
        }
    }

    fun loadMoreItems() {
        // Also blocks while a check-in is running, since checkIn sets the same Loading state.
        if (_pageState.value == PageState.Loading) {
            return
        }

        if (loadedPageCount >= 2) {
            return
        }

        // Set before the login check, so a logged-out user ends in Error rather than staying in
        // Init.
        _pageState.value = PageState.Loading

        if (ECAccountUtils.isNotLogin) {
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
                // The counter advances only on success, so after an Error the next call retries
                // the same page.
                ++loadedPageCount
                _pageState.value = PageState.Ready
                notifyDataSetChanged()
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
                _pageState.value = PageState.Error
            }
        }
    }

    /**
     * A missing or invalid chunk adds no items, yet the caller still counts the page as loaded.
     */
    private suspend fun loadRecommendedProducts() = withContext(Dispatchers.IO) {
        val recommendedProductsStreamChunk = ECStreamPool.RecommendedProductsStreamSource().fetch(
            isRefreshing = false,
            pageIndexOfStream = 0
        ) ?: return@withContext
        if (!recommendedProductsStreamChunk.isValid()) {
            return@withContext
        }

        // Only the first 8 card types are read; types are compared as enum ordinals, and index
        // picks the matching entry in cardDataList.
        recommendedProductsStreamChunk.cardTypes
            .take(MAX_RECOMMENDED_PRODUCTS).forEachIndexed { index, type ->
                if (type == ECStreamPool.DiscoveryStreamCardType.YOU_MIGHT_LIKE_DIVIDER_CARD.ordinal) {
                    // View type of the recommended products title row
                    items.add(2)
                } else if (type == ECStreamPool.DiscoveryStreamCardType.RECOMMENDED_PRODUCT_CARD.ordinal) {
                    items.add(recommendedProductsStreamChunk.cardDataList[index])
                }
            }
    }

    /**
     * Publishes the empty list first so the page clears before the first page reloads.
     */
    fun refreshData() {
        loadedPageCount = 0
        items.clear()
        notifyDataSetChanged()
        loadMoreItems()
    }

    /**
     * Builds the model with the "dataKey" string from the given Bundle.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Throws IllegalStateException when the requested class can't hold this model.
            check(modelClass.isAssignableFrom(CheckInPointsViewModel::class.java)) {
                "Can't cast ViewModel to ${modelClass.canonicalName}"
            }
            val dataKey = args.getString("dataKey").orEmpty()
            @Suppress("UNCHECKED_CAST")
            return CheckInPointsViewModel(dataKey) as T
        }
    }

}
