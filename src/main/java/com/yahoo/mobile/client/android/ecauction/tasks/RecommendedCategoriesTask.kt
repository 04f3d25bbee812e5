/*
 * Builds one recommended-categories module from the most viewed category ids, topped up with
 * default ids that are not already in the list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.ecauction.models.internal.RecommendedCategoriesUIModule

class RecommendedCategoriesTask() : Task<List<RecommendedCategoriesUIModule>> {
    override suspend fun execute(): List<RecommendedCategoriesUIModule> {
        val mergedList = MostViewedCategoryManager.getTopViewedCategories().toMutableList()
        // Defaults go after the viewed ids and duplicates are skipped, so viewed ids keep priority
        // and the list always holds all three defaults.
        defaultRecommendedCategories.forEach {
            if (!mergedList.contains(it)) {
                mergedList.add(it)
            }
        }

        // Because all three defaults are present, the list has at least three entries. For viewed
        // ["A"], the result is ["A", "24198", "23000"], and "-1" is then appended as the fourth
        // entry.
        val top3List = mergedList.subList(0, 3)
        top3List.add("-1")
        return listOf(
            RecommendedCategoriesUIModule(
                id = 10,
                dataModel = top3List
            )
        )
    }

    companion object {
        private val DEFAULT_RECOMMENDED_CATEGORIES =
            listOf("24198", "23000", "2092072041")

        @VisibleForTesting
        internal val defaultRecommendedCategories: List<String>
            get() = DEFAULT_RECOMMENDED_CATEGORIES
    }
}
