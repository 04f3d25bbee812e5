/*
 * Wraps one ECNotification and, when executed, hands it to the BehaviorContract to log that the
 * notification was read.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification

class LogNotificationReadTask(private val notification: ECNotification) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.logNotificationReadEvent(notification)
    }
}
