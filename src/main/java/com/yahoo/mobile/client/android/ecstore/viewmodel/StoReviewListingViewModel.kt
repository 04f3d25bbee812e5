/*
 * Exposes a paged stream of one product's reviews of one review type, along with a total count
 * that the paging source reports, and sends abuse reports. Each time the Pager needs a source, it
 * builds a new StoProductReviewPagingSource that shares the same _totalCount LiveData. The Factory
 * takes productId and reviewType from a Bundle.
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
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoProductReviewPagingSource
import kotlinx.coroutines.launch

class StoReviewListingViewModel(
        val productId: String, private val reviewType: ECConstants.ReviewType
) : ViewModel() {

    // Get the total count from the DataSource through pagingSourceFactory. Do not reference the DataSource directly.
    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    /**
     * Pages hold 20 reviews without placeholders. cachedIn keeps loaded pages in viewModelScope,
     * so an observer that subscribes again, for example after rotation, reuses them instead of
     * reloading.
     */
    val pagingData: LiveData<PagingData<MyReview>> = Pager(
            config = PagingConfig(pageSize = 20, enablePlaceholders = false), pagingSourceFactory = {
        StoProductReviewPagingSource(productId, reviewType, _totalCount)
    }
    ).liveData.cachedIn(viewModelScope)

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoReviewListingViewModel::class.java)) {
                // A missing productId falls back to an empty string, while a missing reviewType
                // makes the cast of null to the non-null type throw.
                return StoReviewListingViewModel(
                        args.getString("productId", ""),
                        args.getSerializable("reviewType") as ECConstants.ReviewType
                ) as T
            } else {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoReviewListingViewModel")
            }
        }
    }

    /**
     * Fire-and-forget: the call's result is not read, and the job is cancelled if the ViewModel is
     * cleared first.
     */
    fun sendAbuse(reviewId: String, content: String) {
        viewModelScope.launch {
            ECStoreClient.insertProductReview(reviewId, "abuse", content)
        }
    }
}
