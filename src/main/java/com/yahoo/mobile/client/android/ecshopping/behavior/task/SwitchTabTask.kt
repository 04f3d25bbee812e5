/*
 * Asks the BehaviorContract to switch to the tab with the given tag and passes whether re-clicking
 * that tab is enabled.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class SwitchTabTask(private val tabTag: String, private val enableReClick: Boolean) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.switchTab(tabTag, enableReClick)
    }
}
