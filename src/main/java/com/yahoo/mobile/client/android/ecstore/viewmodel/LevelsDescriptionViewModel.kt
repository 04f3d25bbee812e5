/*
 * Exposes a paged stream of level descriptions loaded through LevelDescriptionPagingSource, plus a
 * loading flag. The UI passes a callback to collectLevelDescriptions to receive each PagingData,
 * then feeds the adapter's CombinedLoadStates back into updateLoadStates, which sets isLoading. In
 * functional test mode, init registers isLoading as a busy resource, so tests wait while it is
 * true.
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

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.pagingsource.LevelDescriptionPagingSource
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LevelsDescriptionViewModel : ViewModel() {

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    fun collectLevelDescriptions(action: suspend (value: PagingData<Any>) -> Unit) {
        viewModelScope.launch {
            try {
                // Pages hold 20 items with no placeholders. cachedIn keeps loaded pages for the
                // ViewModel's lifetime, and collectLatest cancels an unfinished action when newer
                // PagingData arrives.
                Pager(
                    config = PagingConfig(pageSize = 20, enablePlaceholders = false),
                    pagingSourceFactory = { LevelDescriptionPagingSource() }
                ).flow
                    .cachedIn(viewModelScope)
                    .collectLatest(action)
            } catch (e: Throwable) {
                // Failures while building or collecting the flow are printed and reported as
                // handled exceptions, so they do not reach the scope.
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    fun updateLoadStates(states: CombinedLoadStates) {
        // The flag is true if any of refresh, prepend or append is Loading. For example, a
        // finished refresh with an append still running reports true.
        _isLoading.value = states.refresh == LoadState.Loading ||
                        states.prepend == LoadState.Loading ||
                         states.append == LoadState.Loading
    }

    init {
        // Observe loading for functional test
        if (ECStoreApplication.isFunctionalTest()) {
            // The busy resource is keyed by TAG and is only registered in functional test mode.
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading")
                    .busyOn(this@LevelsDescriptionViewModel.isLoading, true)
            }
        }
    }

    companion object {
        private const val TAG = "LevelsDescriptionViewModel"
    }
}
