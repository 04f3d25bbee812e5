/*
 * Asks the contract to push the flash-sale screen for one product id; isFromDeepLink is false
 * unless the caller sets it.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpPushFlashSaleFragmentTask(private val propertyProductId: String, private val isFromDeepLink: Boolean = false) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.pushFlashSaleFragment(propertyProductId, isFromDeepLink)
    }
}
