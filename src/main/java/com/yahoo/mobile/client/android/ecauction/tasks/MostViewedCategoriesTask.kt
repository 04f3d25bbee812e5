/*
 * Builds one most-viewed module from the user's top viewed category ids, falling back to a fixed
 * default list when there are none. It asks the manager for four ids, drops one excluded id and
 * keeps at most three. It then tags the module with a title type naming which source was used.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.ecauction.models.internal.MostViewedItemsUIModule

class MostViewedCategoriesTask : Task<List<MostViewedItemsUIModule>> {
    override suspend fun execute(): List<MostViewedItemsUIModule> {
        // Filtering runs before take, so if the excluded id is among the four returned, the other
        // three still fill the list.
        val topViewedCategoryIds = MostViewedCategoryManager.getTopViewedCategories(4)
            .filter { it != "41109563" }
            .take(DEFAULT_TOP_VIEWED_CATEGORIES_COUNT)

        // fall back to the default categories when nothing has been viewed yet
        val categoryIdList: List<String>
        val titleType: String
        if (topViewedCategoryIds.isEmpty()) {
            categoryIdList = DEFAULT_RECOMMENDED_CATEGORIES
            titleType = "default"
        } else {
            categoryIdList = topViewedCategoryIds
            titleType = "recommand"
        }

        return listOf(
            MostViewedItemsUIModule(
                id = 900,
                dataModel = categoryIdList,
                targetStatus = titleType
            )
        )
    }

    companion object {
        private const val DEFAULT_TOP_VIEWED_CATEGORIES_COUNT = 3

        private val DEFAULT_RECOMMENDED_CATEGORIES = listOf(
            "24198",
            "18028718",
            "2092042954"
        )

        /**
         * Gives tests read access to the defaults while the backing constant stays private.
         */
        @get:VisibleForTesting
        internal val defaultRecommendedCategories: List<String>
            get() = DEFAULT_RECOMMENDED_CATEGORIES
    }
}
