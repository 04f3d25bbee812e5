/*
 * Records one Flurry event with its parameters through the BehaviorContract when executed.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams

class LogFlurryTask @JvmOverloads constructor(private val event: String, private val params: ECFlurryParams = ECFlurryParams()) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.logFlurryEvent(event, params)
    }
}
