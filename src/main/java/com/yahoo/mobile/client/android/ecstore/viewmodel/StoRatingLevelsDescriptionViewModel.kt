/*
 * Tracks whether paged level descriptions are loading, and runs the collection of those pages for
 * a screen. The screen passes its combined load states to updateLoadStates, which sets the
 * isLoading flag, and calls collectLevelDescriptions to receive each PagingData. In
 * functional-test builds the flag is also registered with the busy-resource config under TAG.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoLevelDescriptionPagingSource
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoRatingLevelsDescriptionViewModel : ViewModel() {
    companion object {
        private const val TAG = "LevelsDescriptionViewModel"
    }

    /**
     * Holds no value until updateLoadStates is first called.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading = _isLoading as LiveData<Boolean>

    init {
        if (ECSuperEnvironment.buildType.isFunctionalTest()) {
            BusyResourceConfig.configBusyResource(TAG) {
                register(::isLoading.name).busyOn(isLoading, true)
            }
        }
    }

    /**
     * Yields true when any of refresh, prepend or append is Loading; e.g. refresh NotLoading with
     * append Loading still gives true.
     */
    fun updateLoadStates(states: CombinedLoadStates) {
        _isLoading.value = states.refresh == LoadState.Loading ||
            states.prepend == LoadState.Loading ||
            states.append == LoadState.Loading
    }

    fun collectLevelDescriptions(action: suspend (PagingData<Any>) -> Unit) {
        viewModelScope.launch {
            try {
                // Each call builds a fresh Pager of 20-item pages without placeholders, cached in
                // viewModelScope.
                val flow = Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
                    StoLevelDescriptionPagingSource()
                }.flow.cachedIn(viewModelScope)
                // collectLatest cancels a still-running action when a newer PagingData arrives.
                flow.collectLatest(action)
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }
}
