/*
 * Asks the contract to switch to the tab named by tabTag, passing enableReClick so the contract
 * decides how to handle a tap on the tab already selected.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpSwitchTabTask(
    private val tabTag: String,
    private val enableReClick: Boolean
) : ShpDeepLinkTask {

    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.switchTab(tabTag, enableReClick)
    }
}
