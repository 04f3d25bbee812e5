/*
 * Starts a voice search through the behavior contract; the task takes no arguments and keeps no
 * state.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpPerformVoiceSearchTask : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.performVoiceSearch()
    }
}
