/*
 * Loads the recently browsed list from the repository into LiveData and passes clear and
 * per-product remove requests on to the repository. Each load subscription replaces the one before
 * it, and removal subscriptions are tracked by product id. Every subscription still open is
 * disposed when the view model is cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewmodel

import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.RecentBrowsedRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.rx2.awaitFirst

internal class RecentBrowsedViewModel(
    private val repository: RecentBrowsedRepository
) : ViewModel() {
    private val _recentBrowsed = MutableLiveData<RecentBrowsedList>()
    val recentBrowsed: LiveData<RecentBrowsedList> = _recentBrowsed

    @VisibleForTesting
    var loadDisposable: Disposable? = null
    private val removeDisposables = CompositeDisposable()
    private val removeDisposableRecords = HashMap<String, Disposable>()

    /**
     * Any error, including a source that completes without emitting, becomes false.
     */
    suspend fun clearHistory(): Boolean = kotlin.runCatching {
        repository.clearHistory().awaitFirst()
    }.getOrDefault(false)

    /**
     * The previous load is disposed first, so only the latest request can publish and a slow older
     * page cannot overwrite a newer one.
     */
    fun loadRecentBrowsed(@IntRange(from = 0) start: Int, count: Int) {
        loadDisposable?.disposeIfNeed()
        loadDisposable = repository.getBrowsedHistory(start, count)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                _recentBrowsed.postValue(it)
            }
    }

    override fun onCleared() {
        super.onCleared()
        loadDisposable?.disposeIfNeed()
        removeDisposables.disposeIfNeed()
    }

    fun removeRecentBrowsed(product: RecentBrowsed): Observable<Boolean> {
        // A product without an id cannot be removed, so it reports false without calling the
        // repository.
        val productId = product.id ?: return Observable.just(false)
        // Cancel a still-running removal of the same product before starting a new one
        removeDisposableRecords[productId]?.let {
            removeDisposables.remove(it)
        }

        // The returned Observable is cold: nothing is removed or recorded until the caller
        // subscribes, and each subscription overwrites the record for this id.
        return repository.removeHistory(productId).doOnSubscribe {
            removeDisposableRecords[productId] = it
            removeDisposables.add(it)
        }
    }

    private fun Disposable?.disposeIfNeed() {
        if (this != null && !this.isDisposed) {
            this.dispose()
        }
    }

    companion object {
        /**
         * Always builds a RecentBrowsedViewModel with the given repository, whatever class is
         * requested.
         */
        fun provideFactory(
            repository: RecentBrowsedRepository
        ) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                RecentBrowsedViewModel(repository) as T
        }
    }
}
