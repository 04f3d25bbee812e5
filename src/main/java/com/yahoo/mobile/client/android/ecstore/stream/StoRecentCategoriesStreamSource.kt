/*
 * Builds the single "recent categories" card for the discovery stream. `fetch` delegates to
 * `loadData`, which reads the active user's tracked categories from the database on the IO
 * dispatcher. It then pads the list from the bundled category arrays and appends a fixed "all
 * categories" entry. Every name is shortened to a short label before all entries are wrapped in
 * one `RecentCategoriesCard` response.
 */
package com.yahoo.mobile.client.android.ecstore.stream

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.DsRecentCategories
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoDiscoveryStreamPagingSource
import com.yahoo.mobile.client.android.ecstore.storage.TrackedCategoryStorage
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoRecentCategoriesStreamSource : StoStreamPool.StreamSource() {

    /**
     * Both `refresh` and `key` are ignored, so every call rebuilds the same one-card response from
     * scratch.
     */
    override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): StoStreamPool.FetchResponse {
        return loadData()
    }

    private suspend fun loadData(): StoStreamPool.FetchResponse {
        val recentCategories = mutableListOf<TrackedCategory>()
        val userTrackingCategories = loadRecentCategories()
        // The DAO result is added in reverse order. The original list is kept for the backfill
        // step, which needs its ids and size.
        recentCategories.addAll(userTrackingCategories.reversed())
        // Backfill runs only when the user has fewer than `RECENT_CATEGORY_COUNT` tracked
        // categories. For example, one tracked category leads to a request for two backfill
        // entries.
        if (recentCategories.size < RECENT_CATEGORY_COUNT) {
            recentCategories.addAll(createBackfillCategories(userTrackingCategories))
        }
        // The "all categories" entry is appended after the tracked and backfill entries. With
        // three entries already present, the card ends up holding four.
        recentCategories.add(createCategoryForAll())

        // reformat the category name to show the first several characters
        val formattedRecentCategories = recentCategories.map {
            it.copy(categoryName = formatCategoryName(it.categoryName))
        }

        val result = StoStreamPool.FetchResponse()
        result.items.add(
            StoDiscoveryStreamItem.RecentCategoriesCard(
                dsRecentCategories = DsRecentCategories(formattedRecentCategories)
            )
        )
        // Both counts match the single card added just above.
        result.totalCardCount = 1
        result.retrievedCardCount = 1
        return result
    }

    /**
     * Pairs the bundled id and name arrays by index. Skips ids the user already tracks, and
     * returns only as many entries as are needed to reach `RECENT_CATEGORY_COUNT`.
     */
    private fun createBackfillCategories(userTrackingCategories: List<TrackedCategory>): List<TrackedCategory> {
        val trackingCategoryIds = userTrackingCategories.mapTo(mutableSetOf()) { it.categoryId }
        val allCategoryNames = stringArray(R.array.sto_categories_name)
        val allCategoryIds = stringArray(R.array.sto_categories_id)
        // `zip` stops at the shorter array, so any surplus ids or names are dropped.
        return allCategoryIds.zip(allCategoryNames) { categoryId, categoryName ->
            TrackedCategory(
                userId = "",
                categoryId = categoryId,
                categoryName = categoryName,
                viewedCount = 0,
                updatedAt = 0
            )
        }.asSequence().filterNot { it.categoryId in trackingCategoryIds }.take(RECENT_CATEGORY_COUNT - userTrackingCategories.size).toList()
    }

    private suspend fun loadRecentCategories(): List<TrackedCategory> {
        return withContext(Dispatchers.IO) {
            // Without an active account, the query runs under a fixed placeholder guid instead of
            // failing.
            val accountGuid = StoAccountManager.getInstance().getActiveAccountGuid() ?: "n/a"
            // `RECENT_CATEGORY_COUNT` is passed to the DAO query along with the guid.
            TrackedCategoryStorage.db.dao().getRecentCategories(accountGuid, RECENT_CATEGORY_COUNT)
        }
    }

    private fun createCategoryForAll(): TrackedCategory {
        // The id `all_category` marks this synthetic entry, and its label comes from a string
        // resource.
        return TrackedCategory(
            userId = "",
            categoryId = "all_category",
            categoryName = string(R.string.sto_search_in_all_categories),
            viewedCount = 0,
            updatedAt = 0
        )
    }

    private fun formatCategoryName(categoryName: String): String {
        // Removes every slash and keeps the first four characters, so "AB/CDEF" becomes "ABCD".
        // Names shorter than four characters are kept whole.
        return categoryName.replace("/", "").take(4)
    }

    companion object {
        private const val RECENT_CATEGORY_COUNT = 3
    }
}
