package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.fetchMessages
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

import kotlinx.coroutines.launch

/**
 * Pages through messages of one msgType in a single channel, newest first, adding each page to the
 * end of searchResult.
 */
internal class MediaSearchResultViewModel(
    private val msgType: TDSMessageType,
    private val channelId: String,
    private val telemetryTracker: TelemetryTracker?,
) : ViewModel() {

    private val _searchResult = MutableLiveData<List<TDSMessage>>()
    val searchResult: LiveData<List<TDSMessage>> = _searchResult

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    /**
     * Starts true so the indicator shows before the first query returns; queryMessage clears it on
     * success and on failure.
     */
    private val _showLoading = MutableLiveData<Boolean>().apply { value = true }
    val showLoading: LiveData<Boolean> = _showLoading

    /**
     * Last pagination from the server; loadMore sends its nextOffset to fetch the following page.
     */
    private var pagination: TDSPagination? = null

    /**
     * Stays false until a fetch returns a non-zero nextOffset, so loadMore does nothing before
     * queryMessage succeeds.
     */
    private var canLoadMore: Boolean = false
    /**
     * Shared by queryMessage and loadMore so only one fetch is in flight at a time.
     */
    private var isLoading: Boolean = false

    init {
        if (Constants.isFunctionalTest) {
            // Functional tests treat the view model as busy while the loading indicator is shown
            BusyResourceConfig.configBusyResource("MediaSearchResultViewModel") {
                register("_showLoading").busyOn(_showLoading, true)
            }
        }
    }

    /**
     * Fetches the page after the last one received; ignored while a fetch is running or when no
     * further page exists.
     */
    fun loadMore() {
        if (isLoading || !canLoadMore)
            return
        isLoading = true
        viewModelScope.launch {
            try {
                when (val res = TDSCoreServiceManager.getService().fetchMessages(
                    channelId = channelId,
                    channelType = TDSChannelType.SINGLE,
                    msgType = msgType,
                    sortOrder = TDSCoreService.SortOrder.DESCENDING,
                    nextOffset = pagination?.nextOffset,
                    registerId = UserProfileRegistry.requireRegisterId()
                )) {
                    is TDSApiResult.Success -> {
                        val resultList = res.response.messages.orEmpty()
                        pagination = res.response.pagination
                        // A missing pagination or offset counts as 0, which ends paging.
                        val nextOffset = res.response.pagination?.nextOffset ?: 0
                        val currentList = _searchResult.value.orEmpty()
                        // Appends to a new list and assigns it, so observers receive a new
                        // instance instead of the same list changed in place.
                        _searchResult.value = currentList.toMutableList().apply {
                            addAll(resultList)
                        }
                        isLoading = false
                        // For example, nextOffset 20 lets the next loadMore request offset 20; 0
                        // stops further loads.
                        canLoadMore = nextOffset != 0
                    }

                    is TDSApiResult.Failure -> {
                        TDSLog.e(TAG, res.throwable.getStackTraceString())
                        isLoading = false
                    }
                }
            } catch (throwable: Throwable) {
                telemetryTracker?.logEvent(throwable)
                TDSLog.e(TAG, throwable.getStackTraceString())
                isLoading = false
            }
        }
    }

    fun queryMessage(
    ) {
        if (isLoading)
            return
        isLoading = true
        viewModelScope.launch {
            try {
                // No nextOffset is passed, so this requests the first page.
                when (val res = TDSCoreServiceManager.getService().fetchMessages(
                    channelId = channelId,
                    channelType = TDSChannelType.SINGLE,
                    msgType = msgType,
                    sortOrder = TDSCoreService.SortOrder.DESCENDING,
                    registerId = UserProfileRegistry.requireRegisterId()
                )) {
                    is TDSApiResult.Success -> {
                        val resultList = res.response.messages.orEmpty()
                        pagination = res.response.pagination
                        val nextOffset = res.response.pagination?.nextOffset ?: 0
                        // A missing total is shown as 0.
                        val resultTotal = res.response.pagination?.resultsTotal ?: 0
                        // Results are appended to whatever list is already held, not swapped in
                        // for it.
                        val currentList = _searchResult.value.orEmpty()
                        _searchResult.value = currentList.toMutableList().apply {
                            addAll(resultList)
                        }
                        _totalCount.value = resultTotal
                        isLoading = false
                        canLoadMore = nextOffset != 0
                        _showLoading.value = false
                    }

                    is TDSApiResult.Failure -> {
                        TDSLog.e(TAG, res.throwable.getStackTraceString())
                        isLoading = false
                        _showLoading.value = false
                    }
                }
            } catch (throwable: Throwable) {
                telemetryTracker?.logEvent(throwable)
                TDSLog.e(TAG, throwable.getStackTraceString())
                isLoading = false
                _showLoading.value = false
            }
        }
    }

    companion object {
        private const val TAG = "MediaSearchResultViewModel"
    }
}
