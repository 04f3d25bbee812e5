/*
 * Loads product reviews page by page. The selected review type is mapped to the filter and sort
 * strings of the review request. The total count is published to a LiveData on the first load
 * only. Keys start at 1 and advance by the load size, and refresh is not supported.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient

class StoProductReviewPagingSource(
    private val productId: String,
    private val reviewType: ECConstants.ReviewType,
    private val totalCountLiveData: MutableLiveData<Int>,
) : PagingSource<Int, MyReview>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyReview> {
        val isFirstLoad = (params.key == null)
        // Keys begin at 1 here, not 0, and are sent to the request unchanged.
        val position = params.key ?: 1
        val pageSize = params.loadSize
        // Destructures four strings: rating, orderBy, orderType and hasImage. Empty strings are
        // sent for the parameters a type does not use.
        val (rating, orderBy, orderType, hasImage) = when (reviewType) {
            ECConstants.ReviewType.ALL -> listOf("", "createTime", "desc", "")
            ECConstants.ReviewType.POSITIVE -> listOf("3,", "rating", "desc", "")
            ECConstants.ReviewType.NEGATIVE -> listOf(",2", "rating", "desc", "")
            ECConstants.ReviewType.HAS_IMAGE -> listOf("", "", "", "1")
        }

        val response = ECStoreClient.getProductReviews(
            productId, position, pageSize,
            rating, orderBy, orderType, hasImage
        )

        if (isFirstLoad) {
            // The LiveData value setter must run on the main thread.
            totalCountLiveData.value = response?.total ?: 0
        }

        return LoadResult.Page(
            data = response?.review ?: emptyList(),
            prevKey = null,
            nextKey = if (
                (position + pageSize) <= (response?.total ?: 0)
            ) {
                // continue to load if data hasn't reach the last page
                position + pageSize
            } else {
                // last page reached
                null
            }
        )
    }

    override fun getRefreshKey(state: PagingState<Int, MyReview>): Int? {
        // We don't support refresh
        return null
    }
}
