/*
 * Opens a stored URL in an external web client through the BehaviorContract.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

class LaunchExternalBrowserTask(private val url: String) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        // An empty URL makes execution a no-op, so nothing is launched.
        if (url.isEmpty()) return

        behaviorContract.launchExternalWebClient(url)
    }
}
