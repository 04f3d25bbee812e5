/*
 * Supplies paged badge lists from a badge repository to a screen, along with a loading flag
 * derived from paging load states. Each collect method builds a Pager over one paging source,
 * caches the flow in viewModelScope and hands every PagingData to the caller's action, logging any
 * thrown error instead of rethrowing it. The caller should pass CombinedLoadStates to
 * updateLoadStates so isLoading stays current. The nested Factory builds the view model with a
 * repository chosen from its arguments.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecstore.pagingsource.StoMoreBadgePagingSource
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoMyBadgePagingSource
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoOthersBadgePagingSource
import com.yahoo.mobile.client.android.ecstore.repository.StoBadgeRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultBadgeRepository
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoBadgeListViewModel(private val repository: StoBadgeRepository) : ViewModel() {

    /**
     * Written only by updateLoadStates; observers read it through isLoading.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    init {
        // Only functional-test builds register isLoading as a busy resource, so test tooling waits
        // while it is true.
        if (ECSuperEnvironment.buildType.isFunctionalTest()) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading")
                    .busyOn(isLoading, true)
            }
        }
    }

    /**
     * True if any of refresh, prepend or append is Loading; for example, refresh NotLoading with
     * append Loading gives true.
     */
    fun updateLoadStates(states: CombinedLoadStates) {
        _isLoading.value = states.refresh == LoadState.Loading ||
                states.prepend == LoadState.Loading ||
                states.append == LoadState.Loading
    }

    fun collectMoreBadges(action: suspend (value: PagingData<Any>) -> Unit) {
        viewModelScope.launch {
            try {
                // Twenty items per page with no placeholders; cachedIn keeps loaded pages within
                // viewModelScope.
                val flow = Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
                    StoMoreBadgePagingSource(repository)
                }.flow.cachedIn(viewModelScope)
                // collectLatest cancels the action still handling an older PagingData when a newer
                // one arrives.
                flow.collectLatest(action)
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }

    fun collectMyBadge(action: suspend (value: PagingData<Any>) -> Unit) {
        viewModelScope.launch {
            try {
                val flow = Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
                    StoMyBadgePagingSource(repository)
                }.flow.cachedIn(viewModelScope)
                flow.collectLatest(action)
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }

    /**
     * Works like the other collect methods, but the paging source also receives ecid.
     */
    fun collectOthersBadge(ecid: String, action: suspend (value: PagingData<Any>) -> Unit) {
        viewModelScope.launch {
            try {
                val flow = Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
                    StoOthersBadgePagingSource(ecid, repository)
                }.flow.cachedIn(viewModelScope)
                flow.collectLatest(action)
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }

    class Factory(private val args: Bundle?) : ViewModelProvider.Factory {

        // The repository class may be given by name in the arguments; otherwise the default one is used.
        private fun createBadgeRepository(): StoBadgeRepository {
            // A null Bundle or a missing key leaves this null, so the default repository is used.
            val repoClazzName = args?.getString("badge_repository_class_name")
            return repoClazzName?.let {
                return@let try {
                    // Needs a class with a public no-argument constructor; any failure here,
                    // including a class of the wrong type, yields null and falls back to the
                    // default.
                    Class.forName(it).newInstance() as StoBadgeRepository
                } catch (exception: Throwable) {
                    null
                }
            } ?: StoDefaultBadgeRepository()
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts StoBadgeListViewModel or any of its supertypes; any other class throws.
            if (modelClass.isAssignableFrom(StoBadgeListViewModel::class.java)) {
                return StoBadgeListViewModel(createBadgeRepository()) as T
            }
            throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoBadgeListViewModel")
        }
    }

    companion object {
        /**
         * Used as the name of the busy-resource configuration.
         */
        private const val TAG = "BadgeListViewModel"
    }
}
