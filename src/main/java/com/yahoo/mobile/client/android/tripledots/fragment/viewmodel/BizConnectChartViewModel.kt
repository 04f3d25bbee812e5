package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The ranking of popular BizConnect accounts, page by page. Each emission holds the whole list so
 * far and the row to jump to, or null for none.
 */
internal class BizConnectChartViewModel : ViewModel() {

    companion object {
        private const val TAG = "BizConnectChartViewModel"
    }

    private val _bizConnectChartItemList = MutableLiveData<Pair<List<DiscoverPopularBizConnect.Item>, Int?>>()
    val bizConnectChartItemList: LiveData<Pair<List<DiscoverPopularBizConnect.Item>, Int?>> = _bizConnectChartItemList

    private val _showLoading = MutableLiveData(false)
    val showLoading: LiveData<Boolean> = _showLoading

    private var activeJob: Job? = null
    private var pagination: TDSPagination? = null
    private var canLoadMore = false

    /**
     * Loads a page of the ranking. [isTrigger] starts over from the first page; otherwise the next
     * page is appended. [startPosition] is handed on with the list, so the screen can jump to it.
     */
    fun fetchBizConnectChartItemList(isTrigger: Boolean, startPosition: Int?) {
        if (isTrigger) {
            // A running load would append a page of the old list, so it is cancelled first.
            activeJob?.cancel()
            pagination = null
        }
        activeJob = viewModelScope.launch {
            try {
                _showLoading.value = true
                val result = ApiClient.getEntitiesRank(offset = pagination?.nextOffset ?: 0)
                val current = if (pagination == null) emptyList() else _bizConnectChartItemList.value?.first.orEmpty()
                pagination = result.pagination
                val nextOffset = pagination?.nextOffset ?: 0
                val total = pagination?.resultsTotal ?: 0
                canLoadMore = nextOffset > 0 && total > nextOffset
                // Ranks continue from the rows already shown, so the second page starts where the
                // first one ended.
                val items = result.entities.orEmpty().mapIndexed { index, rankedEntity ->
                    val entity = rankedEntity.entity
                    DiscoverPopularBizConnect.Item(
                        entity?.imChannelId,
                        entity?.title.orEmpty(),
                        entity?.description,
                        entity?.avatar?.url,
                        entity?.alias,
                        rank = current.size + index + 1
                    )
                }
                _bizConnectChartItemList.value = Pair(current + items, startPosition)
            } catch (e: CancellationException) {
                TDSLog.i(TAG, "fetchBizConnectChartItemList(): coroutines cancelled")
            } catch (t: Throwable) {
                TDSLog.e(TAG, t.toString())
            } finally {
                _showLoading.value = false
            }
        }
    }

    fun refreshData() {
        fetchBizConnectChartItemList(isTrigger = true, startPosition = null)
    }

    /**
     * Ignored while a page is loading or when the last page was reached.
     */
    fun loadMoreData() {
        if (activeJob?.isActive == true || !canLoadMore) return
        fetchBizConnectChartItemList(isTrigger = false, startPosition = null)
    }
}
