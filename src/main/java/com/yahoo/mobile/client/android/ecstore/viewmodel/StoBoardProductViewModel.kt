/*
 * Exposes a paged stream of board products loaded by StoBoardProductPagingSource and hands each
 * PagingData to a suspend action supplied by the caller. The UI reports Paging load states back
 * through updateLoadStates, which keeps the isLoading LiveData current. Functional-test builds
 * watch that LiveData as a busy resource. Each call to collectBoardProducts starts its own Pager
 * and its own collecting coroutine, and all of them live until viewModelScope is cleared.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoBoardProductPagingSource
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoBoardProductViewModel : ViewModel() {
    private val isLoading = MutableLiveData<Boolean>()

    /**
     * Only functional-test builds register isLoading, so a test harness sees this view model as
     * busy while the value is true.
     */
    init {
        if (ECSuperEnvironment.buildType.isFunctionalTest()) {
            BusyResourceConfig.configBusyResource("BoardProductViewModel") {
                register("isLoading").busyOn(isLoading, true)
            }
        }
    }

    fun collectBoardProducts(categoryId: String?, excludeStoreIds: List<String>?, action: suspend (value: PagingData<ECProduct>) -> Unit) {
        val pagingConfig = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
        // cachedIn keeps loaded pages in viewModelScope, so later collectors get the cached pages
        // instead of a new load.
        val data = Pager(config = pagingConfig, pagingSourceFactory = {
            StoBoardProductPagingSource(categoryId, TOP_COUNT, excludeStoreIds)
        }).flow.cachedIn(viewModelScope)
        viewModelScope.launch {
            try {
                // collectLatest cancels an action that is still running when a newer PagingData
                // arrives.
                data.collectLatest(action)
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }

    /**
     * For example, refresh NotLoading, prepend NotLoading and append Loading still give true.
     */
    fun updateLoadStates(states: CombinedLoadStates) {
        // determine if it is doing any loading
        isLoading.value = (
            states.refresh == LoadState.Loading
                || states.prepend == LoadState.Loading
                || states.append == LoadState.Loading
            )
    }

    companion object {
        private const val TAG = "BoardProductViewModel"

        /**
         * Every paging source this class creates gets this value as its second argument.
         */
        private const val TOP_COUNT = 25
    }
}
