/*
 * Keeps candidate live listings in memory: a map from app listing id to ECLiveListing, filled from
 * the workspace-items flow, and a list of ECProductDetail that the caller sets.
 * updateCandidateListingListObservable rebuilds the map on each flow emission, then fetches
 * product details for those ids. Callers then store the fetched details with
 * setCandidateLiveListings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxSingle

/**
 * Class that mest handle and update item candidate list
 */
class MyWaitToLiveItemsStore {

    private val _candidateLiveListings: MutableList<ECProductDetail> = mutableListOf()
    /**
     * Returns a copy, so later changes to the store don't show in a list already handed out.
     */
    val candidateLiveListings: List<ECProductDetail>
        get() = _candidateLiveListings.toList()

    private val _liveListingMap: MutableMap<String, ECLiveListing> = mutableMapOf()
    val liveListingMap: Map<String, ECLiveListing>
        get() = _liveListingMap.toMap()

    var isRefreshing: Boolean = false

    fun updateCandidateListingListObservable(): Observable<List<ECProductDetail>> {
        return LiveAccountManager.getWorkspaceItemsUpdateFlow().asObservable()
            .doOnNext {
                // Clearing first makes the map mirror only the latest emission, and listings with
                // a null appListingId are left out.
                _liveListingMap.clear()
                it.forEach { listing ->
                    listing.appListingId?.let { _liveListingMap[it] = listing }
                }
            }
            .map {
                it.mapNotNull { listing -> listing.appListingId }
            }
            .subscribeOn(Schedulers.io())
            .flatMap { listingIds ->
                if (listingIds.isEmpty()) {
                    // An empty id list emits an empty result without an API call.
                    Observable.just(listOf<ECProductDetail>())
                } else {
                    rxSingle { ApiClient.getInstance().getMultiProductDetail(listingIds, true) }.toObservable()
                }

            }
    }

    fun setCandidateLiveListings(candidateLiveListings: List<ECProductDetail>) {
        _candidateLiveListings.clear()
        _candidateLiveListings.addAll(candidateLiveListings)
    }

    fun getLiveListingIdFromAppListingId(appListingId: String): String? {
        return _liveListingMap.get(appListingId)?.id
    }

    fun removeAllCandidateListings() {
        _liveListingMap.clear()
        _candidateLiveListings.clear()
    }

    fun removeCandidateListing(productDetail: ECProductDetail?) {
        if (productDetail != null && !productDetail.id.isNullOrEmpty()) {
            // Removes the map entry keyed by productDetail.id and the list entry equal to
            // productDetail; a null or empty id removes nothing.
            _liveListingMap.remove(productDetail.id!!)
            _candidateLiveListings.remove(productDetail)
        }
    }

}
