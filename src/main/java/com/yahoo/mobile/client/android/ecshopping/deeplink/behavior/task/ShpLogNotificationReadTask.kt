/*
 * Stores a ShpNotification and, when the task runs, hands it to the contract so a read event is
 * logged for that notification.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification

class ShpLogNotificationReadTask(private val notification: ShpNotification) : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.logNotificationReadEvent(notification)
    }
}
