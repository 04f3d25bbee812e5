/*
 * Switches the deals main screen to the given tab index through the BehaviorContract when
 * executed.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class SwitchDealsMainTabTask(private val tabIndex: Int) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.switchDealsMainTabTask(tabIndex)
    }
}
