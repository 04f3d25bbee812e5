/*
 * Holds the recently browsed list for a screen and forwards delete and clear requests to
 * ShpRecentBrowsedRepository. loadRecentBrowsed collects the repository flow in viewModelScope and
 * posts each emission to recentBrowsed, and only the latest load stays active. removeRecentBrowsed
 * hands the repository flow back to the caller, while clearHistory suspends for its first result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewmodel

import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.ShpRecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.tracking.ShpRecentBrowsedTracker

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ShpRecentBrowsedViewModel(
    private val repository: ShpRecentBrowsedRepository,
    val tracker: ShpRecentBrowsedTracker = ShpRecentBrowsedTracker()
) : ViewModel() {

    private val _recentBrowsed = MutableLiveData<ShpRecentBrowsedList>()
    val recentBrowsed: LiveData<ShpRecentBrowsedList> = _recentBrowsed

    @VisibleForTesting
    var loadJob: Job? = null

    fun loadRecentBrowsed(@IntRange(from = 0) offset: Int, limit: Int) {
        // Cancelling the previous collection first stops an older request, such as offset 0 after
        // offset 20 was asked for, from posting over the newer list.
        loadJob?.cancel()

        loadJob = repository.getBrowsedHistory(offset = offset, limit = limit)
            .onEach {
                // postValue delivers to observers on the main thread whatever dispatcher the flow
                // emits on.
                _recentBrowsed.postValue(it)
            }
            .launchIn(viewModelScope)
    }

    fun removeRecentBrowsed(product: ShpRecentBrowsed): Flow<Boolean> {
        // A product without an id can't be removed, so the caller gets a single false without the
        // repository being called.
        val id = product.id ?: return flowOf(false)
        return repository.removeHistory(pid = id)
    }

    suspend fun clearHistory(): Boolean {
        // Only the first emission is taken, and an empty flow becomes false.
        return repository.clearHistory().firstOrNull() ?: false
    }

    companion object {
        fun provideFactory(
            repository: ShpRecentBrowsedRepository
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ShpRecentBrowsedViewModel(
                        repository = repository
                    ) as T
                }

            }
        }
    }
}
