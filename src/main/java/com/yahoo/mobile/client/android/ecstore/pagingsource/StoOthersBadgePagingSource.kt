/*
 * Loads one page with the completed badges of the profile for ecid, fetched from the repository on
 * the IO dispatcher. Each held challenge is marked "completed", and the page lists a count string
 * followed by those challenges, or only the number 7 when there are none. Both keys are null, so
 * no further pages are requested, and anything thrown becomes an error result.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.repository.StoBadgeRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoOthersBadgePagingSource(
    private val ecid: String,
    private val repository: StoBadgeRepository
) : PagingSource<Int, Any>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val trophyProfile = withContext(Dispatchers.IO) { repository.getTrophyProfile(ecid) }
            // The status is overwritten on the returned objects themselves, so these same
            // instances go into the list.
            trophyProfile?.holdBadges?.challenges?.forEach {
                it.status = "completed"
            }
            val completedBadges = trophyProfile?.holdBadges?.challenges.orEmpty()
            // Items are untyped: a String heading, then challenge objects, so a consumer must tell
            // them apart by type.
            val items = mutableListOf<Any>()
            if (completedBadges.isNotEmpty()) {
                items.add(
                    string(
                        R.string.sto_badge_completed_count,
                        completedBadges.size
                    )
                )
                items.addAll(completedBadges)
            } else {
                // A null profile or an empty challenge list both reach this branch.
                items.add(7)
            }
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // A null refresh key reloads from the start, which suits a source with a single page.
        return null
    }
}
