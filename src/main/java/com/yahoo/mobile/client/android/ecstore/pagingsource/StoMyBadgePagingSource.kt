/*
 * Fetches the user's ongoing and completed challenges concurrently and flattens them into one
 * mixed list, which is served as a single page. Keys are never used, so every load or refresh
 * rebuilds the whole list.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.repository.StoBadgeRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class StoMyBadgePagingSource(
    private val repository: StoBadgeRepository
) : PagingSource<Int, Any>() {

    companion object {
        private const val ONGOING_BADGE_DISPLAY_COUNT = 2
    }

    /**
     * Returning null makes a refresh call load with a null key, and load ignores the key anyway.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val paginatedItems = loadBadgesInParallel()

            // Both keys are null, so paging never requests another page after this one.
            LoadResult.Page(
                data = paginatedItems,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    /**
     * Load ongoing and completed challenges in parallel using coroutines.
     */
    private suspend fun loadBadgesInParallel() = coroutineScope {
        // Load ongoing and completed challenges in parallel
        val ongoingDeferred = async(Dispatchers.IO) {
            repository.getMyOngoingChallenges()
        }

        val completedDeferred = async(Dispatchers.IO) {
            repository.getMyCompletedChallenges()
        }

        // Await both results
        val ongoingChallenges = ongoingDeferred.await()
        // If either call throws, coroutineScope cancels the other, and the error reaches the catch
        // in load as LoadResult.Error.
        val completedChallenges = completedDeferred.await()

        buildList {
            // Add ongoing challenges, at most ONGOING_BADGE_DISPLAY_COUNT of them
            val ongoing = ongoingChallenges?.challenges ?: emptyList()
            if (ongoing.isNotEmpty()) {
                add(0)
                // For example, five ongoing challenges give three items: the literal 0, then the
                // first two challenges.
                addAll(ongoing.take(ONGOING_BADGE_DISPLAY_COUNT))
            }

            // Add completed challenges
            val completed = completedChallenges?.challenges ?: emptyList()
            // The header count comes from totalChallenge, not from the size of the returned list,
            // and becomes 0 when the response is null.
            val totalCompleted = completedChallenges?.totalChallenge ?: 0
            if (completed.isNotEmpty()) {
                add(string(R.string.sto_badge_completed_count, totalCompleted))
                addAll(completed)
            }

            // Nothing to show: add the placeholder item instead
            if (isEmpty()) {
                // Reached only when both lists were empty or null.
                add(7)
            }
        }
    }
}
