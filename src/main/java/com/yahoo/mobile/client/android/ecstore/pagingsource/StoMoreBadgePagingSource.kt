/*
 * Builds a single page for Paging that mixes section title strings with challenge items fetched
 * from the repository. load gets the merged list from loadBadgesInParallel, returns it as one page
 * with no previous or next key, and turns any thrown error into an error result.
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

class StoMoreBadgePagingSource(
    private val repository: StoBadgeRepository,
) : PagingSource<Int, Any>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val badges = loadBadgesInParallel()
            // Both keys are null, so paging stops after this one page; params is never read.
            LoadResult.Page(
                data = badges,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            // A failure in either repository call, rethrown by coroutineScope, ends up here.
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    // Fetches ongoing and locked challenges concurrently and merges them into one list,
    // each non-empty group preceded by its section title.
    private suspend fun loadBadgesInParallel(): List<Any> = coroutineScope {

        val deferredOngoingProfile = async(Dispatchers.IO) {
            repository.getMyOngoingChallenges()
        }
        val deferredLockedProfile = async(Dispatchers.IO) {
            repository.getMyLockedChallenges()
        }

        // Both requests are already running, so awaiting in this order does not serialize them.
        val ongoingProfile = deferredOngoingProfile.await()
        val lockedProfile = deferredLockedProfile.await()

        // A null profile counts as empty, so its title is left out too.
        val ongoingBadges = ongoingProfile?.challenges ?: emptyList()
        val lockedBadges = lockedProfile?.challenges ?: emptyList()

        val merged = mutableListOf<Any>()
        // With 2 ongoing and 0 locked challenges, the result is the ongoing title followed by
        // those 2 items.
        if (ongoingBadges.isNotEmpty()) {
            merged.add(string(R.string.sto_badge_ongoing_title))
            merged.addAll(ongoingBadges)
        }
        if (lockedBadges.isNotEmpty()) {
            merged.add(string(R.string.sto_badge_locked_title))
            merged.addAll(lockedBadges)
        }
        merged
    }

    /**
     * Null means a refresh starts again from a null key, which load ignores anyway.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return null
    }
}
