package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * PagingSource that provides a single network-backed list.
 *
 * - Combines trophy levels and task challenges requests in parallel (coroutines).
 * - Emits headers and items as a single page.
 * - Does not support backward paging or refresh; it's a one-shot load.
 */
class StoLevelDescriptionPagingSource : PagingSource<Int, Any>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val combined = loadDescriptionInParallel()
            // Both keys are null, so this single page is the whole list and params.key is never
            // read.
            LoadResult.Page(
                data = combined,
                prevKey = null,
                nextKey = null
            )
        } catch (ex: Throwable) {
            ex.printStackTrace()
            LoadResult.Error(ex)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // Static dataset; no refresh keys
        return null
    }

    /**
     * Fetches trophy levels and task challenges in parallel and composes a combined list
     * with section headers, items, and optional rating notice.
     */
    private suspend fun loadDescriptionInParallel(): List<Any> {
        // If either request throws, coroutineScope cancels the other and rethrows, so load returns
        // LoadResult.Error rather than a partial list.
        return coroutineScope {
            val loadLevel: Deferred<ECTrophyLevels?> = async(Dispatchers.IO) {
                ECStoreClient.getTrophyLevels()
            }
            val loadDailyTask: Deferred<ECTrophyChallenges?> = async(Dispatchers.IO) {
                ECStoreClient.getTaskChallenges()
            }

            // A null response becomes an empty list, so its section is left out instead of failing
            // the whole load.
            val trophyLevels = loadLevel.await()?.levels ?: emptyList()
            val dailyTasks = loadDailyTask.await()?.challenges ?: emptyList()

            val description = mutableListOf<Any>()

            // The header is added only with its items, so no empty section appears.
            if (trophyLevels.isNotEmpty()) {
                description.add(string(R.string.sto_level_up_threshold))
                description.addAll(trophyLevels)
            }

            if (dailyTasks.isNotEmpty()) {
                description.add(string(R.string.sto_how_to_get_experience))
                description.addAll(dailyTasks)
                // The rating note follows the task items and appears only when there is at least
                // one task.
                description.add(string(R.string.sto_rating_note))
            }

            description
        }
    }
}
