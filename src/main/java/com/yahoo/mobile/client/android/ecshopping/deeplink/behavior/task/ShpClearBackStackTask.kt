/*
 * Wraps a request to clear the navigation back stack as a deep-link task that holds no state and
 * forwards to the behavior contract when run.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpClearBackStackTask : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.clearBackStack()
    }
}
