/*
 * Builds MNCSearchConditionData from a keyword and an optional ECCategory, then asks the
 * BehaviorContract to run that search.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategory
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class PerformSearchTask(private val keyword: String?, private val category: ECCategory?) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        // A null keyword ends execution without searching, but an empty string still searches.
        if (keyword == null) return

        val searchConditionData = MNCSearchConditionData(keyword)
        // Copies the category's title, id, level and product count into a new MNCCategory for the
        // condition. Without a category, none is set here.
        category?.let {
            searchConditionData.category = MNCCategory.Builder()
                .setTitle(it.title)
                .setId(it.id)
                .setLevel(it.level)
                .setProductCount(it.productCount).build()
        }

        behaviorContract.performSearch(searchConditionData)
    }
}
