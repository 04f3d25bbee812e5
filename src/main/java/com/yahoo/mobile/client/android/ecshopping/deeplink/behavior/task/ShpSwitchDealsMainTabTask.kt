/*
 * Asks the contract to switch the deals main screen to the tab at the given integer index.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpSwitchDealsMainTabTask(private val tabIndex: Int) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.switchDealsMainTabTask(tabIndex)
    }
}
