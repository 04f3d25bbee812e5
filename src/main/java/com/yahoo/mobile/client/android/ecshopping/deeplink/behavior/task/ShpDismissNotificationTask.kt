/*
 * Captures a notification tag, which may be null, and an id at construction, then passes both
 * unchanged to the contract so that notification is dismissed when the task runs.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract

class ShpDismissNotificationTask(private val notificationTag: String?, private val notificationId: Int) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.dismissNotification(notificationTag, notificationId)
    }
}
