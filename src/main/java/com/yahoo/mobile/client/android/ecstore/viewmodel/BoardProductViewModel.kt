/*
 * Builds a paged stream of board products for a category, with the given store ids left out, and
 * hands each page snapshot to a caller's suspend action inside the view model's scope. The UI
 * reports paging load states back through updateLoadStates, which sets a loading flag. That flag
 * is registered as a busy resource only when the app runs as a functional test.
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

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.pagingsource.BoardProductPagingSource
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BoardProductViewModel : ViewModel() {
    companion object {
        private const val TAG = "BoardProductViewModel"
        /**
         * Passed unchanged as the second argument of every BoardProductPagingSource the pager
         * creates.
         */
        private const val TOP_COUNT = 25
    }

    private val isLoading = MutableLiveData<Boolean>()
    /**
     * Registration happens only under functional tests, so in other runs the flag is still written
     * but not registered here.
     */
    init {
        if (ECStoreApplication.isFunctionalTest()) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(this@BoardProductViewModel.isLoading, true)
            }
        }
    }

    fun collectBoardProducts(
        categoryId: String?,
        excludeStoreIds: List<String>?,
        action: suspend (PagingData<ECProduct>) -> Unit
    ) {
        // Each call builds a new Pager. cachedIn keeps loaded pages in viewModelScope so
        // collecting again does not reload them. The factory lambda makes a fresh paging source
        // whenever paging invalidates the old one.
        val flow = Pager(
            config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
            pagingSourceFactory = {
                BoardProductPagingSource(
                    categoryId,
                    TOP_COUNT,
                    excludeStoreIds
                )
            }
        ).flow.cachedIn(viewModelScope)

        viewModelScope.launch {
            try {
                // collectLatest cancels a still-running action when a newer PagingData arrives, so
                // only the latest snapshot's action runs to the end.
                flow.collectLatest(action)
            } catch (t: Throwable) {
                t.printStackTrace()
                YCrashManager.logHandledException(t)
            }
        }
    }

    fun updateLoadStates(states: CombinedLoadStates) {
        // True while any of refresh, prepend or append is Loading; for example, refresh NotLoading
        // with append Loading still gives true. It uses value rather than postValue, so it must be
        // called on the main thread.
        isLoading.value = states.refresh == LoadState.Loading || states.prepend == LoadState.Loading ||  states.append == LoadState.Loading
    }
}
