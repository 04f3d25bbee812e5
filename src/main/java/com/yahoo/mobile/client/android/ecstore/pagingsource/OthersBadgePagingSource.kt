/*
 * Loads the trophy profile of the user given by ecid as one unpaged list: a count string followed
 * by that user's held badges, each marked completed, or a lone placeholder when there are none.
 * Any failure becomes an error result.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OthersBadgePagingSource(
    private val ecid: String
) : PagingSource<Int, Any>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val result = withContext(Dispatchers.IO) {
                ECStoreClient.getTrophyProfile(ecid)
            }

            // onEach changes the challenge objects in place and returns the same list, so every
            // listed badge carries status completed.
            val completedChallenges = result?.holdBadges?.challenges.orEmpty().onEach { challenge ->
                challenge.status = "completed"
            }

            val data = mutableListOf<Any>()
            if (completedChallenges.isNotEmpty()) {
                // Here the count is the number of badges returned rather than a server total, e.g.
                // 4 badges give the string for 4.
                data.add(string(R.string.sto_badge_completed_count, completedChallenges.size))
                data.addAll(completedChallenges)
            } else {
                // Placeholder item shown when there are no badges
                data.add(7)
            }

            LoadResult.Page(data = data, prevKey = null, nextKey = null)
        } catch (error: Throwable) {
            error.printStackTrace()
            LoadResult.Error(error)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return null
    }
}
