/*
 * Pages the user's followed listings from the repository into a positional paged list. It reports
 * the state of the first page through initialLoad and the state of later pages through
 * requestState, each wrapped in an Event. startPosition holds the next offset to fetch and
 * totalCount holds the size the repository reports after the first page succeeds. loadRange stops
 * fetching once the offset reaches that total. invalidate cancels pending requests and resets both
 * counters to zero.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource

import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedListingsRepository
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import io.reactivex.disposables.CompositeDisposable

class FollowedListingsDataSource(
    private val repository: FollowedListingsRepository
) : PositionalDataSource<MNCProduct>() {

    private var startPosition: Int = 0
    private var totalCount: Int = 0
    private val compositeDisposable = CompositeDisposable()

    private val _initialLoad = MutableLiveData<Event<RequestState>>()
    val initialLoad = _initialLoad as LiveData<Event<RequestState>>

    private val _requestState = MutableLiveData<Event<RequestState>>()
    val requestState = _requestState as LiveData<Event<RequestState>>

    /**
     * True once the offset reaches the known total, and also before any first page succeeds, since
     * both start at 0. With a total of 45 and pages of 20, the offsets run 20, 40 and 60, so the
     * range load at offset 40 still runs and the next one returns empty.
     */
    private fun hasNoMoreRequiredData(): Boolean {
        return startPosition >= totalCount
    }

    override fun invalidate() {
        compositeDisposable.clear()
        startPosition = 0
        totalCount = 0
        super.invalidate()
    }

    /**
     * Loads the first page of data and passes it to the callback's onResult.
     */
    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<MNCProduct>
    ) {
        _initialLoad.postValue(Event(RequestState.LOADING))
        // The offset moves forward by the page size as soon as the request is subscribed.
        // totalCount is read from the repository only after a success, so later range loads
        // compare against the count known at that point.
        val initialListingsDisposable = repository
            .getFollowedListings(startPosition, params.pageSize)
            .doOnSubscribe { startPosition += params.pageSize }
            .doOnSuccess { totalCount = repository.getTotalFollowedListingsCount() }
            .subscribe(
                {
                    // The first page is placed at position 0 and no total count is given to the
                    // paging library.
                    callback.onResult(it, 0)
                    _initialLoad.postValue(Event(RequestState.LOADED))
                },
                {
                    _initialLoad.postValue(Event(RequestState.error(it.toString())))
                }
            )

        // Kept in the composite so that invalidate can cancel the request while it is still
        // running.
        compositeDisposable.add(initialListingsDisposable)
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<MNCProduct>
    ) {
        _requestState.postValue(Event(RequestState.LOADING))

        // Once the offset reaches the total, passing an empty list ends paging without calling the
        // repository.
        if (hasNoMoreRequiredData()) {
            _requestState.postValue(Event(RequestState.LOADED))
            callback.onResult(emptyList())
            return
        }

        // Unlike the first page, this offset moves forward only when the request succeeds.
        val dataDisposable = repository
            .getFollowedListings(startPosition, params.loadSize)
            .doOnSuccess { startPosition += params.loadSize }
            .subscribe(
                {
                    _requestState.postValue(Event(RequestState.LOADED))
                    callback.onResult(it)
                },
                {
                    _requestState.postValue(Event(RequestState.error(it.toString())))
                }
            )

        compositeDisposable.add(dataDisposable)
    }
}
