/*
 * Supplies a Paging list of level and experience descriptions as one page. load calls
 * loadDescriptionInParallel, which fetches trophy levels and task challenges concurrently, then
 * flattens them into one mixed list of heading strings and data items. A thrown failure is
 * returned as LoadResult.Error.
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

class LevelDescriptionPagingSource: PagingSource<Int, Any>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val levelDescriptions = loadDescriptionInParallel()

            // Everything is loaded as a single page.
            LoadResult.Page(
                data = levelDescriptions,
                prevKey = null,
                nextKey = null,
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    internal suspend fun loadDescriptionInParallel(): List<Any> = coroutineScope {
        // Both requests start before either is awaited, so the wait is roughly the slower call,
        // not their sum.
        val deferredLevelProfile = async(Dispatchers.IO) { ECStoreClient.getTrophyLevels() }
        val deferredChallengeProfile = async(Dispatchers.IO) { ECStoreClient.getTaskChallenges() }

        val levelProfileDataJob = deferredLevelProfile.await()
        val challengeProfileDataJob = deferredChallengeProfile.await()

        // A null response is treated as an empty list, dropping that section.
        val listLevels = levelProfileDataJob?.levels ?: emptyList()
        val listChallenges = challengeProfileDataJob?.challenges ?: emptyList()

        val list = mutableListOf<Any>()
        // A heading is added only when its section has items, so with both empty the page is
        // empty.
        if (listLevels.isNotEmpty()) {
            list.add(string(R.string.sto_level_up_threshold))
            list.addAll(listLevels)
        }
        if (listChallenges.isNotEmpty()) {
            list.add(string(R.string.sto_how_to_get_experience))
            list.addAll(listChallenges)
            list.add(string(R.string.sto_rating_note))
        }

        return@coroutineScope list
    }

    /**
     * Refresh passes a null key, which load ignores since it always returns the whole list.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? = null
}
