/*
 * Switches the discovery screen to the tab with the given string id through the BehaviorContract.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class SwitchDiscoveryTabTask(private val tabId: String) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.switchDiscoveryTabTask(tabId)
    }
}
