/*
 * Contract for a reminder: send check, login need, self-rescheduling flag and allowed trigger
 * hours.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import kotlin.ranges.IntRange

interface IReminderStrategy {
    @Throws(InterruptedException::class)
    fun checkAndSendReminder()
    fun requiredUserLogin(): Boolean
    fun autoScheduleNextReminder(): Boolean
    fun getTriggerTimeRange(): IntRange
}
