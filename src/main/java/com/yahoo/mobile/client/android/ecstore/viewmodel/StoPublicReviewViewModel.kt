/*
 * Serves a paged list of public reviews for one target ecid, along with the chosen filter and a
 * total count. The filter list, the selected filter and the total are private mutable holders
 * passed straight to each StoPublicReviewPagingSource. Nothing in this class writes the total, so
 * its value can only come through that source. A filter change sets the selection first and then
 * refreshes the adapter, which makes the Pager build a new source. Factory chooses the repository
 * by class name from the Bundle and falls back to the default one.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.StoPublicReviewPageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoPublicReviewPagingSource
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultPublicReviewRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoPublicReviewRepository
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPublicReviewAdapter
import kotlinx.coroutines.launch

class StoPublicReviewViewModel(targetEcid: String?, private val repository: StoPublicReviewRepository): ViewModel() {
    val targetEcid: String? = targetEcid
    private val filters = MutableLiveData<List<StoFeedFilter>>()
    private val _selectedFilter = MutableLiveData<StoFeedFilter>()
    val selectedFilter: LiveData<StoFeedFilter> = _selectedFilter

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    /**
     * A new paging source is built on every refresh or invalidation, and each receives the mutable
     * holders rather than read-only views.
     */
    internal val pagingData: LiveData<PagingData<StoPublicReviewPageItem>> =
        Pager(
            config = PagingConfig(pageSize = 20, enablePlaceholders = false),
            pagingSourceFactory = { StoPublicReviewPagingSource(
                this.targetEcid, filters, _selectedFilter, _totalCount, repository) }
        ).liveData.cachedIn(viewModelScope)

    /**
     * The value is set before refresh() so that the source created by the refresh sees the new
     * filter. setValue must be called on the main thread.
     */
    internal fun refreshWithFilter(adapter: StoPublicReviewAdapter, filter: StoFeedFilter) {
        _selectedFilter.value = filter
        adapter.refresh()
    }

    /**
     * Runs in viewModelScope, so the call is cancelled if the ViewModel is cleared first; its
     * result is not checked.
     */
    fun sendAbuse(reviewId: String, content: String) {
        viewModelScope.launch {
            ECStoreClient.insertProductReview(reviewId, "abuse", content)
        }
    }


    class Factory(private val args: Bundle): ViewModelProvider.Factory {
        /**
         * The class named in the Bundle needs a public no-argument constructor and must implement
         * StoPublicReviewRepository.
         */
        private fun createPublicReviewRepository(): StoPublicReviewRepository {
            val clazzName = args.getString("public_review_repository_class_name")
            if (clazzName != null) {
                // runCatching is inline, so the return inside it exits the whole method. Any
                // failure to load, construct or cast the class is swallowed and falls through to
                // the default.
                runCatching {
                    val clazz = Class.forName(clazzName)
                    return clazz.newInstance() as StoPublicReviewRepository
                }
            }
            // 空或找不到參數指定的 clazz 名稱則 fallback to default!
            return StoDefaultPublicReviewRepository()
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(StoPublicReviewViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoPublicReviewViewModel")
            }
            // A missing "ecid" is passed on as null.
            val ecid = args.getString("ecid")
            @Suppress("UNCHECKED_CAST")
            val viewModel =
                StoPublicReviewViewModel(ecid, createPublicReviewRepository()) as T
            return viewModel
        }
    }

}
