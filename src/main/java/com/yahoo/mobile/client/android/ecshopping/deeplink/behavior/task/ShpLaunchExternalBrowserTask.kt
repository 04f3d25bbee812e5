/*
 * Holds a URL and, when executed, asks the behavior contract to open it in an external web client.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpLaunchExternalBrowserTask(private val url: String) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        // An empty url makes the task a silent no-op, so the contract is never asked to open a
        // browser with nothing to load.
        if (url.isNotEmpty()) {
            behaviorContract.launchExternalWebClient(url)
        }
    }
}
