/*
 * Every task in this package implements this one method, which receives the behavior contract that
 * performs the actual work.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

interface ShpDeepLinkTask {
    fun execute(behaviorContract: ShpDeepLinkBehaviorContract)
}
