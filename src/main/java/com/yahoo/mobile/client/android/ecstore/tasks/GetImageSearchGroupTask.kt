/*
 * Fetches image-search category groups for an image and turns them into a category list for the
 * completion listener. An "all" entry built from the caller's category ids comes first, followed
 * by each group whose id and level are both present, with its id rewritten to carry the level
 * above it. A null or empty server reply gives an empty list with no "all" entry.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class GetImageSearchGroupTask(

    private val imageId: String,
    private val categoryIds: String?,
    taskCompletedListener: OnTaskCompletedListener<List<Category>>?

) : ECAsyncTask<Void?, Void, List<Category>>(taskCompletedListener) {

    override fun doInBackground(vararg params: Void?): List<Category> {
        val searchGroups = client.getImageSearchGroups(imageId, categoryIds, 3)
        val list = ArrayList<Category>()
        if (!searchGroups.isNullOrEmpty()) {
            val context = ECStoreApplication.getContext()
            // The "all" entry takes categoryIds as its id, which may be null.
            list.add(
                Category(
                    categoryIds,
                    context.getString(R.string.sto_promotion_category_all)
                )
            )
            searchGroups.forEach {
                if (it?.categoryId != null && it.level != null) {
                    // Example: level 3 and id "abc" become "2-abc". If converting the level
                    // throws, that group alone is logged as a handled exception and skipped, and
                    // the rest are still added.
                    try {
                        // Prefix the category id with its parent level
                        val searchCategory = it.copy(
                            categoryId = "${it.level.toInt() - 1}-${it.categoryId}"
                        )
                        list.add(searchCategory)
                    } catch (e: NullPointerException) {
                        YCrashManager.logHandledException(e)
                    } catch (e: NumberFormatException) {
                        YCrashManager.logHandledException(e)
                    }
                }
            }
        }
        return list
    }
}
