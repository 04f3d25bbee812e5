/*
 * Builds one unpaged list of badge rows for the current user by running two challenge requests at
 * once and flattening the results into Int markers, a count string and challenge objects. Any
 * failure becomes an error result, and null page keys end paging after one load.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class MyBadgePagingSource : PagingSource<Int, Any>() {

    companion object {
        private const val ONGOING_BADGE_DISPLAY_COUNT = 2
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val data = loadBadgesInParallel()
            LoadResult.Page(data = data, prevKey = null, nextKey = null)
        } catch (error: Throwable) {
            error.printStackTrace()
            LoadResult.Error(error)
        }
    }

    /**
     * Example: 5 ongoing and 3 completed with totalChallenge 10 yield [0, o1, o2, count string for
     * 10, c1, c2, c3].
     */
    private suspend fun loadBadgesInParallel(): List<Any> = coroutineScope {
        val ongoingDeferred = async(Dispatchers.IO) {
            ECStoreClient.getMyOngoingChallenges()
        }
        val completedDeferred = async(Dispatchers.IO) {
            ECStoreClient.getMyCompletedChallenges()
        }

        // If either request throws, coroutineScope cancels the other and the exception reaches the
        // catch in load.
        val myOngoing = ongoingDeferred.await()
        val myCompleted = completedDeferred.await()

        val data = mutableListOf<Any>()

        val ongoingChallenges = myOngoing?.challenges.orEmpty()
        if (ongoingChallenges.isNotEmpty()) {
            data.add(0)
            data.addAll(ongoingChallenges.take(ONGOING_BADGE_DISPLAY_COUNT))
        }

        val completedChallenges = myCompleted?.challenges.orEmpty()
        // The count shown comes from totalChallenge, not the list size, and is 0 when the response
        // is null.
        val completedCount = myCompleted?.totalChallenge ?: 0
        if (completedChallenges.isNotEmpty()) {
            data.add(string(R.string.sto_badge_completed_count, completedCount))
            data.addAll(completedChallenges)
        }

        if (data.isEmpty()) {
            // Placeholder item shown when there are no badges
            data.add(7)
        }
        data
    }

    /**
     * There is only one page, so a refresh simply reloads from the start.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return null
    }
}
