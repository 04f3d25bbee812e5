/*
 * Asks the contract to switch the discovery screen to the tab identified by a string id.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpSwitchDiscoveryTabTask(private val tabId: String) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.switchDiscoveryTabTask(tabId)
    }
}
