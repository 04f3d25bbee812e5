/*
 * Exposes three paged badge lists, built from StoMoreBadgePagingSource, MyBadgePagingSource or
 * OthersBadgePagingSource, plus one loading flag. Each collect method launches a coroutine in
 * viewModelScope that builds a new Pager of 20-item pages, caches its flow in that scope and hands
 * each PagingData to the caller's action. Failures are printed and reported to the crash manager
 * instead of propagating. isLoading changes only when updateLoadStates is called with combined
 * load states.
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
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoMoreBadgePagingSource
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultBadgeRepository
import com.yahoo.mobile.client.android.ecstore.pagingsource.MyBadgePagingSource
import com.yahoo.mobile.client.android.ecstore.pagingsource.OthersBadgePagingSource
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class BadgeListViewModel : ViewModel() {

    companion object {
        private const val TAG = "BadgeListViewModel"
    }

    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Exposes _isLoading typed as read-only LiveData.
     */
    val isLoading get() = _isLoading as LiveData<Boolean>

    /**
     * Only during functional tests is isLoading registered with BusyResourceConfig under this
     * class's TAG, and it is marked busy while its value is true.
     */
    init {
        if (ECStoreApplication.isFunctionalTest()) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(isLoading, true)
            }
        }
    }

    fun collectMoreBadges(
        action: suspend (value: PagingData<Any>) -> Unit
    ) {
        // Each call starts a separate collection with its own Pager. Calling again does not cancel
        // the earlier one, and both end only when viewModelScope is cleared.
        viewModelScope.launch {
            try {
                // collectLatest cancels an unfinished action when newer PagingData arrives. With
                // placeholders off, each PagingData carries only items that have loaded.
                Pager(
                    PagingConfig(pageSize = 20, enablePlaceholders = false),
                    pagingSourceFactory = { StoMoreBadgePagingSource(StoDefaultBadgeRepository()) }
                ).flow.cachedIn(viewModelScope).collectLatest(action)
            } catch (throwable: Throwable) {
                // Any failure in paging or in the action ends this collection; it is printed and
                // then reported as handled instead of crashing.
                throwable.printStackTrace()
                YCrashManager.logHandledException(throwable)
            }
        }
    }

    fun collectMyBadge(
        action: suspend (value: PagingData<Any>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                Pager(
                    PagingConfig(pageSize = 20, enablePlaceholders = false),
                    pagingSourceFactory = { MyBadgePagingSource() }
                ).flow.cachedIn(viewModelScope).collectLatest(action)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                YCrashManager.logHandledException(throwable)
            }
        }
    }

    fun collectOthersBadge(
        ecid: String,
        action: suspend (value: PagingData<Any>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                Pager(
                    PagingConfig(pageSize = 20, enablePlaceholders = false),
                    pagingSourceFactory = { OthersBadgePagingSource(ecid) }
                ).flow.cachedIn(viewModelScope).collectLatest(action)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                YCrashManager.logHandledException(throwable)
            }
        }
    }

    fun updateLoadStates(states: CombinedLoadStates) {
        // True while any of refresh, prepend or append is Loading. For example, refresh NotLoading
        // with append Loading gives true, and all three NotLoading or Error gives false.
        _isLoading.value = states.refresh == LoadState.Loading ||
            states.prepend == LoadState.Loading ||
            states.append == LoadState.Loading
    }
}
