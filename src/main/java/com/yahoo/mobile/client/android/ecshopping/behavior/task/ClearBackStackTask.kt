/*
 * Task with no state whose execution only asks the BehaviorContract to clear the back stack.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class ClearBackStackTask() : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.clearBackStack()
    }
}
