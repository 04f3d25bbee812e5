/*
 * Loads one seller's rating detail and, when refreshing, also waits for up to two child screens to
 * finish refreshing, all running in parallel. fetchData launches the work in viewModelScope, and
 * fetchDataInParallel gathers each job's Deferred<Boolean> and awaits them together.
 * getSellerDetail maps the repository's user information into an ECSellerDetail and posts it.
 * refreshCompleted fires once the awaited jobs finish, or when the work throws.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class RatingMainFragmentViewModel(
    private val sellerId: String,
    private val sellerRepository: SellerRepository = SellerRepository()
) : ViewModel() {
    /**
     * Posted on success and on failure, so observers always learn that a load has ended.
     */
    private val _refreshCompleted = MutableLiveData<Event<Unit>>()
    val refreshCompleted: LiveData<Event<Unit>>
        get() = _refreshCompleted

    private val _sellerDetail = MutableLiveData<Event<ECSellerDetail>>()
    val sellerDetail: LiveData<Event<ECSellerDetail>>
        get() = _sellerDetail

    // region Public Methods

    fun refreshAll(children: SparseArrayCompat<out DeferredRefresh>?) {
        fetchData(true, children)
    }

    fun fetchData(
        isRefresh: Boolean = false,
        children: SparseArrayCompat<out DeferredRefresh>? = null
    ) {
        // awaitAll rethrows a failed child's error out of supervisorScope, and runCatching turns
        // that error into a completion event.
        viewModelScope.launch {
            runCatching {
                fetchDataInParallel(isRefresh, children, sellerId)
            }.onFailure {
                _refreshCompleted.value = Event(Unit)
            }
        }
    }

    // endregion

    // region Private Methods

    private suspend fun fetchDataInParallel(
        isRefresh: Boolean,
        children: SparseArrayCompat<out DeferredRefresh>?,
        sellerId: String
    ) = supervisorScope {
        val deferredData = mutableListOf<Deferred<Boolean>>()

        deferredData.add(
            async {
                getSellerDetail(sellerId)
            }
        )
        // Children are only refreshed when this is a refresh request
        if (isRefresh) {
            // Only keys 0 and 1 of the sparse array are refreshed, and a missing key or a null
            // Deferred is skipped.
            children?.get(0)?.onRefreshAsync()?.let { deferredData.add(it) }
        }

        if (isRefresh) {
            children?.get(1)?.onRefreshAsync()?.let { deferredData.add(it) }
        }
        // Suspends until every job ends, so completion is posted only after the detail and both
        // children are done.
        deferredData.awaitAll()
        _refreshCompleted.value = Event(Unit)
    }

    /**
     * Returns true after posting a detail, or false if fetching or mapping threw, so this job
     * never fails the shared awaitAll.
     */
    private suspend fun getSellerDetail(sellerId: String): Boolean {
        runCatching {
            // The seller detail comes from the user information the current rating screens read;
            // only the fields this screen shows are mapped.
            val userInformation = sellerRepository.getUserInformation(sellerId)
            // A null count becomes 0, so a null neutral value shows as 0 instead of failing the
            // mapping.
            ECSellerDetail(
                sellerInfo = ECSellerInfo().apply {
                    ecid = userInformation.ecid
                    logoUrl = userInformation.logoUrl
                },
                ratingInfo = ECRatingInfo(
                    positive = userInformation.positive ?: 0,
                    neutral = userInformation.neutral ?: 0,
                    negative = userInformation.negative ?: 0
                )
            )
        }.onSuccess {
            _sellerDetail.value = Event(it)
        }.onFailure {
            // Non-local return: this exits getSellerDetail with false and skips the final return
            // true.
            return false
        }

        return true
    }

    // endregion
}
