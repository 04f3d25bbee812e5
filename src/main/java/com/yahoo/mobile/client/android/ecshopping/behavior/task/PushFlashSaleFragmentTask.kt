/*
 * Asks the BehaviorContract to push the flash sale screen for a property product id and flags
 * whether the request came from a deep link.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class PushFlashSaleFragmentTask @JvmOverloads constructor(private val propertyProductId: String,
                                private val isFromDeepLink: Boolean = false) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.pushFlashSaleFragment(propertyProductId, isFromDeepLink)
    }
}
