package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils

/**
 * Sets the order source type; each of the in-app and external types is applied only when given.
 */
class SetOrderSourceTypeTask @JvmOverloads constructor(private val orderSourceTypeInApp: ECReferralCodeUtils.OrderSourceInAppType? = null,
                             private val orderSourceTypeExternal: ECReferralCodeUtils.OrderSourceExternalType? = null) : ITask {
    /**
     * The two checks are independent: either, both or neither setter may run, and a null never
     * overwrites an existing value.
     */
    override fun execute(behaviorContract: BehaviorContract) {
        if (orderSourceTypeInApp != null) {
            behaviorContract.setOrderSourceTypeInApp(orderSourceTypeInApp)
        }
        if (orderSourceTypeExternal != null) {
            behaviorContract.setOrderSourceTypeExternal(orderSourceTypeExternal)
        }
    }
}
