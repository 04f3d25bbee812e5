/*
 * Records where an order came from by setting an in-app source type, an external one, or both, on
 * the behavior contract.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils

class ShpSetOrderSourceTypeTask(
    private val orderSourceTypeInApp: ShpReferralCodeUtils.OrderSourceInAppType? = null,
    private val orderSourceTypeExternal: ShpReferralCodeUtils.OrderSourceExternalType? = null
) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        // Each type is applied on its own; if both are null the task does nothing, and if both are
        // set, in-app is applied before external.
        orderSourceTypeInApp?.let { behaviorContract.setOrderSourceTypeInApp(it) }
        orderSourceTypeExternal?.let { behaviorContract.setOrderSourceTypeExternal(it) }
    }
}
