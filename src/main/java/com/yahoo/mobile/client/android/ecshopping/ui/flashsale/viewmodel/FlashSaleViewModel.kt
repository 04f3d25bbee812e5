/*
 * Loads flash-sale activities into LiveData and refetches them when the next start or end time in
 * the list passes. The init block starts the first fetch. Each non-empty result schedules one
 * delayed refetch that replaces any pending one, so fetching and scheduling alternate within
 * viewModelScope. Suspend helpers wrap client action and challenge calls and turn failures into
 * NOT_FOUND results.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.models.membership.ActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.FlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleActivityUiModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class FlashSaleViewModel : ViewModel() {
    private val flashSaleActivitiesRepository = FlashSaleActivitiesRepository()
    private val _flashSaleActivityUiModelListLiveData =
        MutableLiveData<List<FlashSaleActivityUiModel>>()
    val flashSaleActivityUiModelListLiveData: LiveData<List<FlashSaleActivityUiModel>>
        get() = _flashSaleActivityUiModelListLiveData

    /**
     * Holds the single pending delayed refetch, so a new schedule can cancel the old one.
     */
    private var scheduleRefreshOngoingActivityJob : Job? = null

    init {
        fetchFlashSaleActivities()
    }

    /**
     * Returns 0 when no list is loaded or no timestamp lies in the future, and 0 means no refetch
     * is scheduled.
     */
    private fun getNextRefreshTimeInMillis() : Long {
        val ongoingFlashSaleActivitiesUiModelList = _flashSaleActivityUiModelListLiveData.value ?: return 0

        val currentTimeMillis: Long = System.currentTimeMillis()

        val allStartAndEndTime = ArrayList<Long>()
        ongoingFlashSaleActivitiesUiModelList.forEach {
            allStartAndEndTime.addAll(arrayListOf(it.startTime, it.endTime))
        }

        // Picks the first later timestamp in list order, not the smallest; with now = 1000 and one
        // item (500, 3000), 500 is skipped and 3000 is returned.
        val nextTime = allStartAndEndTime.firstOrNull { it > currentTimeMillis }?.let {
            return@let it
        } ?: let {
            return@let 0L
        }
        return nextTime
    }

    private fun scheduleRefreshOngoingActivityJob() {
        // Cancelling first keeps at most one delayed refetch alive when fetches overlap.
        scheduleRefreshOngoingActivityJob?.cancel()
        val nextRefreshTimeInMillis = getNextRefreshTimeInMillis()
        if (nextRefreshTimeInMillis > 0) {
            scheduleRefreshOngoingActivityJob = viewModelScope.launch {
                // nextRefreshTimeInMillis is an absolute timestamp; wait only until it is reached
                delay(nextRefreshTimeInMillis - System.currentTimeMillis())
                fetchFlashSaleActivities()
            }
        }
    }

    /**
     * Any Throwable from the request or the await is reported as ActionResult.NOT_FOUND, so
     * callers cannot tell a network error from a real result.
     */
    suspend fun doAction(skuPrefixWithOfferId: String) = try {
        ECShoppingClient.getInstance().doAction(skuPrefixWithOfferId).await()
    } catch (t: Throwable) {
        ActionResult.NOT_FOUND
    }

    suspend fun doActionDryRun(skuPrefixWithOfferId: String) = try {
        ECShoppingClient.getInstance().doActionDryRun(skuPrefixWithOfferId).await()
    } catch (t: Throwable) {
        ActionResult.NOT_FOUND
    }

    suspend fun fetchChallengeDryRun(skuPrefixWithOfferId: String) : Challenge {
        // When the terms are not agreed, no challenge request is made; this check sits outside the
        // try, so its failures reach the caller.
        if (!ECShoppingClient.getInstance().getATos().await().isAgreed()) return Challenge.NOT_FOUND
        return try {
            ECShoppingClient.getInstance().getChallenge(skuPrefixWithOfferId).await()
        } catch (t: Throwable) {
            Challenge.NOT_FOUND
        }
    }

    fun fetchFlashSaleActivities() {
        viewModelScope.launch {
            val ongoingFlashSaleActivitiesWithComingSoon = try {
                flashSaleActivitiesRepository.getFlashSaleActivitiesWithComingSoon().await()
            } catch (t: Throwable) {
                emptyList<FlashSaleActivityUiModel>()
            }
            _flashSaleActivityUiModelListLiveData.value = ongoingFlashSaleActivitiesWithComingSoon
            if (ongoingFlashSaleActivitiesWithComingSoon.isNotEmpty()) scheduleRefreshOngoingActivityJob()
        }
    }

    /**
     * The index must lie within the current list, or the lookup throws; returns null only when no
     * list has loaded.
     */
    fun flashSaleActivityIdArIndex(index: Int) : String? =
        _flashSaleActivityUiModelListLiveData.value?.let {
            return@let it[index]?.id
        }
}
