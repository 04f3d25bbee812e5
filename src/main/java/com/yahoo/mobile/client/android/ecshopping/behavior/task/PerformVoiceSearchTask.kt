/*
 * Stateless task whose execution asks the BehaviorContract to start a voice search.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class PerformVoiceSearchTask() : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.performVoiceSearch()
    }
}
