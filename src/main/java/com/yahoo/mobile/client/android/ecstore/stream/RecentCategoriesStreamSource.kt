package com.yahoo.mobile.client.android.ecstore.stream

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.DsRecentCategories
import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory
import com.yahoo.mobile.client.android.ecstore.storage.TrackedCategoryStorage
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool.DiscoveryStreamCardType
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool.FetchResponse
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool.StreamSource
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A [StreamSource] which handles recent categories retrieved locally rather than from network.
 */
class RecentCategoriesStreamSource: StreamSource() {

    /**
     * At most this many recently viewed categories are shown; backfill tops the list up to this
     * count before the "all" entry is appended.
     */
    companion object {
        private const val RECENT_CATEGORY_COUNT = 3
    }

    /**
     * Returns up to RECENT_CATEGORY_COUNT - exclude.size configured categories not already in
     * exclude, e.g. 1 recent gives 2 backfills.
     */
    private fun createBackfillCategories(exclude: List<TrackedCategory>): List<TrackedCategory> {
        // collect ids of the excluded categories.
        val excludeIds = ArrayList<String>(exclude.size)
        for (item in exclude) {
            excludeIds.add(item.categoryId)
        }

        // Creates categories from local config pre-defined in xml
        val names = stringArray(R.array.sto_categories_name)
        val ids = stringArray(R.array.sto_categories_id)
        // Only indices present in both arrays produce a category, so a longer ids or names array
        // is truncated to the shorter one.
        val categories = ArrayList<TrackedCategory>(Math.min(ids.size, names.size))
        for (i in ids.indices) {
            val id = ids[i]
            if (i >= names.size) {
                break
            }
            categories.add(TrackedCategory("", id, names[i], 0, 0L))
        }

        // skips the excluded categories
        return categories.asSequence()
                .filterNot { excludeIds.contains(it.categoryId) }
                .take(RECENT_CATEGORY_COUNT - exclude.size)
                .toList()
    }

    private fun createCategoryForAll(): TrackedCategory {
        return TrackedCategory("",
                "all_category",
                string(R.string.sto_search_in_all_categories),
                0,
                0L)
    }

    @Suppress("SameParameterValue")
    private fun formatCategoryName(name: String): String {
        // Drop "/" from the name and keep at most 4 characters.
        return name.replace("/", "").take(4)
    }

    override suspend fun fetch(isRefreshing: Boolean, pageIndexOfStream: Int): FetchResponse? {
        return loadData()
    }

    suspend fun loadData(): FetchResponse {
        val categories = ArrayList<TrackedCategory>()

        // 1. load locally viewed categories from DB
        val recentCategories = loadRecentCategories()
        // The DAO result is reversed before display, so its ordering decides which end appears
        // first.
        categories.addAll(recentCategories.reversed())

        // 2. back-fill categories if not enough
        if (categories.size < RECENT_CATEGORY_COUNT) {
            // The full recent list is passed as the exclusion so backfill never duplicates a
            // recently viewed id.
            categories.addAll(createBackfillCategories(recentCategories))
        }

        // 3. add "search in all categories"
        categories.add(createCategoryForAll())

        // 4. apply the short names
        val formattedCategories = categories.map {
            // Shortening happens after all entries are gathered, so the "all" entry is also cut to
            // 4 characters; "A/BCDEF" becomes "ABCD".
            it.copy(categoryName = formatCategoryName(it.categoryName))
        }

        // 5. wrap it into the stream fetch response format
        val resp = FetchResponse()
        resp.cardDataList.add(DsRecentCategories(formattedCategories))
        resp.cardTypes.add(DiscoveryStreamCardType.RECENT_CATEGORIES_CARD.ordinal)
        // The whole stream is a single card, so one page completes it.
        resp.retrievedCardCount = 1
        resp.totalCardCount = 1
        return resp
    }

    @Suppress("GrazieInspection")
    suspend fun loadRecentCategories(): List<TrackedCategory> {
        // The database read runs on the IO dispatcher, keeping it off the caller's thread.
        return withContext(Dispatchers.IO) {
            val currentACE = ECAccountUtils.currentAccount
            // user's guid can be null when user is not signed in
            val userGuid = currentACE?.guid ?: "n/a"
            TrackedCategoryStorage.db.dao().getRecentCategories(userGuid, RECENT_CATEGORY_COUNT)
        }
    }
}
