/*
 * Asks the behavior contract to scroll to the module whose integer id was given at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpPerformScrollTask(private val moduleId: Int) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.performScrollTo(moduleId)
    }
}
