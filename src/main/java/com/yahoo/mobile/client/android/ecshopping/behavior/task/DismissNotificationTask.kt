/*
 * Holds a notification tag and id and, when executed, passes both unchanged to the
 * BehaviorContract's dismissNotification.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract

/**
 * The tag may be null and is forwarded as is.
 */
class DismissNotificationTask(private val notificationTag: String?,
                              private val notificationId: Int) : ITask {
    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.dismissNotification(notificationTag, notificationId)
    }
}
