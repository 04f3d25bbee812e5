/*
 * Lists the scheduled reminder kinds, each tied to a string code, and maps each kind to its
 * reminder strategy and to whether it is switched on.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.reminder.CouponReminderStrategy
import com.yahoo.mobile.client.android.ecstore.reminder.SnapupSellingReminderStrategy
import com.yahoo.mobile.client.android.ecstore.reminder.StoReminderStrategy
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils

enum class ScheduleReminderType(val value: String) {
    Coupon("E_COUPON_REMINDER"),
    Snapup("SNAPUP_SELLING_REMINDER");

    companion object {
        /**
         * Scans all values for an equal code, so "SNAPUP_SELLING_REMINDER" gives Snapup, and an
         * unknown or null code gives null.
         */
        fun of(value: String?): ScheduleReminderType? {
            values().forEach { type ->
                if (type.value == value) return type
            }
            return null
        }
    }

    /**
     * Each call builds a new strategy instance.
     */
    fun createReminderStrategy(): StoReminderStrategy {
        return when(this) {
            Coupon -> CouponReminderStrategy()
            Snapup -> SnapupSellingReminderStrategy()
        }
    }

    /**
     * Coupon needs both the coupon feature flag and the coupon notification preference, while
     * Snapup checks only its notification preference.
     */
    fun isEnabled(): Boolean {
        return when (this) {
            Coupon -> StoFeatureControlUtils.isEnableCouponReminder() &&
                    PreferenceUtils.isEnableCouponNotification
            Snapup -> PreferenceUtils.isEnableSnapupNotification
        }
    }
}
