/*
 * Keeps a local database copy of the user's bid listings and pages over it. getBidListings builds
 * a LiveData PagedList from a database query. A BidListingBoundaryCallback fetches further network
 * pages and hands them to insertBidListingsToDatabase. A refresh replaces the table with the first
 * network page. Every fetch path writes through the database, so the paged list updates from the
 * query rather than from network results directly.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.yahoo.mobile.client.android.ecauction.adapters.BidListingBoundaryCallback
import com.yahoo.mobile.client.android.ecauction.database.BidListingDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing
import com.yahoo.mobile.client.android.ecauction.models.Record
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.util.extension.toBidListingEntity
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class BidListingsDbRepository(
    val database: BidListingDatabase,
    val bidListingsRepository: BidListingsRepository,
    private val pageSize: Int = DEFAULT_NETWORK_PAGE_SIZE,
    private val ioExecutor: Executor = Executors.newSingleThreadExecutor()
) {
    /**
     * Collects the subscriptions started by refresh and silentRefresh.
     */
    private val compositeDisposable = CompositeDisposable()
    companion object {
        private const val DEFAULT_NETWORK_PAGE_SIZE : Int = 20
        val TAG: String = BidListingsDbRepository::class.java.simpleName
    }

    /**
     * Placeholders are off, so the list holds only loaded rows. Prefetch is twice the page size:
     * with the default 20, the next load starts within 40 items of the end.
     */
    private val pagedListConfig : PagedList.Config by lazy {
        PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .setPrefetchDistance(pageSize * 2)
            .build()
    }

    @WorkerThread
    internal fun insertBidListingsToDatabase(listings: List<ECBiddedListing>) {
        // An empty page returns early, before any transaction is opened.
        if (listings.isEmpty()) return
        database.runInTransaction {
            // New rows continue numbering after the rows already stored. If start is 40, three
            // listings get indexInResponse 40, 41 and 42, which keeps the network order across
            // pages.
            val start = database.getBidListings().getNextIndex()
            val bidListings = listings.mapIndexed { index, item ->
                item.toBidListingEntity().apply {
                    indexInResponse = index + start
                }
            }
            database.getBidListings().insertAll(bidListings)
        }
    }

    /**
     * The state starts as LOADING, set synchronously on the calling thread. The result is posted
     * later from the io scheduler, either LOADED or an error carrying the throwable's message.
     */
    private fun refresh(callback : BidListingBoundaryCallback): LiveData<Event<RequestState>> {
        val networkState = MutableLiveData<Event<RequestState>>()
        networkState.value = Event(RequestState.LOADING)
        val d = bidListingsRepository.getBidListings(0, pageSize)
            .observeOn(Schedulers.io())
            .subscribe(
                { bidListings: List<ECBiddedListing> ->
                    database.runInTransaction {
                        // Delete and reinsert run in one transaction, including the nested one in
                        // insertBidListingsToDatabase. Observers of the query never see an empty
                        // table between the two steps.
                        database.getBidListings().deleteAll()

                        insertBidListingsToDatabase(bidListings)
                    }
                    // The count is read from the repository only after the new first page is
                    // stored.
                    callback.totalCount = bidListingsRepository.totalBidListingsCount
                    networkState.postValue(Event(RequestState.LOADED))
                },
                { e: Throwable ->
                    networkState.postValue(Event(RequestState.error(e.message)))
                }
            )
        compositeDisposable.add(d)
        return networkState
    }

    /**
     * Does the same work as refresh but exposes no state, for updates the user should not see.
     */
    private fun silentRefresh(callback : BidListingBoundaryCallback) {
        val d = bidListingsRepository.getBidListings(0, pageSize)
            .observeOn(Schedulers.io())
            .subscribe(
                { bidListings: List<ECBiddedListing> ->
                    database.runInTransaction {
                        database.getBidListings().deleteAll()

                        insertBidListingsToDatabase(bidListings)
                    }
                    callback.totalCount = bidListingsRepository.totalBidListingsCount
                },
                {
                    // errors of a silent refresh are ignored
                }
            )
        compositeDisposable.add(d)
    }

    fun getBidListings(): Record<BidListingEntity> {
        val boundaryCallback = BidListingBoundaryCallback(
            bidListingsRepository = bidListingsRepository,
            pageSize = pageSize,
            ioExecutor = ioExecutor,
            handleFetchedBidListings = this::insertBidListingsToDatabase)
        val refreshTrigger = MutableLiveData<Unit>()
        // Each write to refreshTrigger starts a new refresh, and switchMap moves refreshState to
        // that call's state LiveData.
        val refreshState = refreshTrigger.switchMap {
            refresh(boundaryCallback)
        }

        // When the database rows run out, Paging asks the boundary callback for more. The callback
        // inserts them and the query emits the longer list.
        val livePagedList = database.getBidListings().queryPageByBidType()
            .toLiveData(
                config = pagedListConfig,
                boundaryCallback = boundaryCallback
            )

        // The emitted list is ignored. Each new PagedList just keeps the output on the
        // repository's totalCountState.
        val totalBidListCount:LiveData<Int> = livePagedList.switchMap {
            return@switchMap bidListingsRepository.totalCountState
        }

        val initialLoad = boundaryCallback.initRequestState
        val networkState = boundaryCallback.requestState
        // Re-runs whichever boundary fetches the callback's helper marked as failed.
        val retry: () -> Unit = {
            boundaryCallback.helper.retryAllFailed()
        }
        val refresh: () -> Unit = {
            refreshTrigger.value = null
        }
        val silentRefresh: () -> Unit = {
            silentRefresh(boundaryCallback)
        }
        return Record(
            pagedList = livePagedList,
            totalCount = totalBidListCount,
            initRequestStateEvent = initialLoad,
            requestStateEvent = networkState,
            refreshStateEvent = refreshState,
            refresh = refresh,
            retry = retry,
            silentRefresh = silentRefresh
        )
    }

    /**
     * Updates only the listed columns of the row matching bidListingId. A null bidder or status
     * writes nulls, and a missing status code is stored as -1.
     */
    fun updateBidListing(entity: BidListingEntity) {
        database.runInTransaction {
            database.getBidListings().update(
                entity.bidListingId,
                entity.endTime,
                entity.totalBids,
                entity.currentPrice,
                entity.myLastBidPrice,
                entity.highestBidder?.ecid,
                entity.highestBidder?.nickname,
                entity.highestBidder?.rating,
                entity.wonBidder?.ecid,
                entity.wonBidder?.nickname,
                entity.wonBidder?.rating,
                entity.status?.code ?: -1,
                entity.status?.text,
                entity.status?.dueTs,
                entity.status?.orderId
            )
        }
    }
}
