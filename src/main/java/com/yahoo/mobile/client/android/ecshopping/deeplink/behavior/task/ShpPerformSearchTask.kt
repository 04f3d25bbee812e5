/*
 * Builds search conditions from a keyword and an optional category, then asks the behavior
 * contract to run that search.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpPerformSearchTask(
    private val keyword: String?,
    private val category: MNCCategory?
) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        // A null keyword makes the task a no-op, so a category alone never starts a search.
        keyword?.let {
            behaviorContract.performSearch(MNCSearchConditionData(it).apply {
                // The label is required because inside apply an unqualified category resolves to
                // the condition object's own property and would assign it to itself.
                this.category = this@ShpPerformSearchTask.category
            })
        }
    }
}
