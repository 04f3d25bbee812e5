/*
 * Logs one Flurry analytics event through the behavior contract; if no params are given, each task
 * gets its own freshly built ShpFlurryParams from the default argument.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams

class ShpLogFlurryTask(private val event: String, private val params: ShpFlurryParams = ShpFlurryParams()) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.logFlurryEvent(event, params)
    }
}
