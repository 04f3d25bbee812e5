/*
 * Loads ratings for one user id, role and rating type from the repository for the Android Paging
 * library, using an Int offset as the page key. The first load starts at offset 0 and reports the
 * total rating count once through the callback. Each later page uses the repository's next offset,
 * and paging stops when that offset is null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository

class RatingListPagingSource(
    private val ecid: String,
    private val role: AucUserRole,
    private val filterType: AucRatingType,
    private val ratingRepository: RatingRepository = RatingRepository(),
    private val ratingCountCallback: (Int) -> Unit,
) : PagingSource<Int, AucRating>() {
    @Suppress("ReturnCount")
    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, AucRating> {
        // A null key marks the first load, so it starts at offset 0.
        val offset = params.key ?: 0
        try {
            val response = ratingRepository.getRatings(ecid, filterType, role, offset)
            // Only the first page reports the total, and a missing total is reported as 0.
            if (offset == 0) {
                ratingCountCallback(response.resultsTotal ?: 0)
            }
            return LoadResult.Page(
                data = response.ratings ?: emptyList(),
                prevKey = null,
                nextKey = response.nextOffset,
            )
        } catch (it: Throwable) {
            // Any throwable from the repository or the callback is returned as an error result
            // instead of being thrown to the pager.
            return LoadResult.Error(it)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, AucRating>): Int? {
        // Returning null makes every refresh restart from offset 0 instead of near the last viewed
        // position.
        return null
    }

    companion object {
        private const val TAG = "RatingListPagingSource"
    }
}
