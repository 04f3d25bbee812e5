/*
 * Fetches bid listings from the repository page by page as a PagedList boundary callback, handing
 * each fetched page to the supplied function. When the list is empty, onZeroItemsLoaded fetches
 * the first page from index 0 and records the repository's total count. When the end is reached,
 * onItemAtEndLoaded fetches the next page starting just after the last item's index, unless that
 * index has reached the total. PagingRequestHelper lets only one request of each type run at a
 * time and drives requestState, while initRequestState reports the first load on its own.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import androidx.paging.PagingRequestHelper
import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidListingsRepository
import com.yahoo.mobile.client.android.ecauction.util.extension.createStatusLiveData
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

class BidListingBoundaryCallback(
    private val bidListingsRepository: BidListingsRepository,
    private val pageSize: Int,
    ioExecutor: Executor,
    private val handleFetchedBidListings: (List<ECBiddedListing>) -> Unit
) : PagedList.BoundaryCallback<BidListingEntity>() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts as LOADING so observers see a loading state before any request has been made.
     */
    private val _initRequestState = MutableLiveData(Event(RequestState.LOADING))
    val initRequestState: LiveData<Event<RequestState>> = _initRequestState

    val helper = PagingRequestHelper(ioExecutor)
    val requestState = helper.createStatusLiveData()

    /**
     * Stays 0 until the first page succeeds, so every end-of-list fetch is skipped until then.
     */
    var totalCount = 0

    private fun handleFetchedBidListings(items: List<ECBiddedListing>, callback: PagingRequestHelper.Request.Callback) {
        handleFetchedBidListings(items)
        // Success is recorded only after the items are handled, which frees the helper to start
        // another request of this type.
        callback.recordSuccess()
    }

    override fun onZeroItemsLoaded() {
        helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { callback ->
            _initRequestState.postValue(Event(RequestState.LOADING))
            bidListingsRepository.getBidListings(0, pageSize)
                .observeOn(Schedulers.io())
                .doOnSuccess { totalCount = bidListingsRepository.totalBidListingsCount }
                .subscribe({ items ->
                    handleFetchedBidListings(items, callback)
                    _initRequestState.postValue(Event(RequestState.LOADED))
                }, { e ->
                    callback.recordFailure(e)
                    _initRequestState.postValue(Event(RequestState.error("Failed to fetch bid listings. $e")))
                })
                .apply { compositeDisposable.add(this) }
        }
    }

    override fun onItemAtEndLoaded(itemAtEnd: BidListingEntity) {
        // For example, a last item at index 19 with totalCount 20 gives startIndex 20, so no
        // request is made.
        itemAtEnd.indexInResponse.inc().let { startIndex ->
            if (startIndex >= totalCount) return
            helper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER) { callback ->
                bidListingsRepository.getBidListings(startIndex, pageSize)
                    .observeOn(Schedulers.io())
                    .subscribe({ items ->
                        handleFetchedBidListings(items, callback)
                    }, { e ->
                        callback.recordFailure(e)
                    })
                    .apply { compositeDisposable.add(this) }
            }
        }
    }
}
