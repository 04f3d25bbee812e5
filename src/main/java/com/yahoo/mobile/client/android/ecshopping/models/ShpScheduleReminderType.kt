package com.yahoo.mobile.client.android.ecshopping.models

/**
 * Scheduled widget reminders; [value] is both the WorkManager tag and the unique work name.
 */
enum class ShpScheduleReminderType(val value: String) {
    MEMBERSHIP_CHALLENGE("membership_challenge"),
    FETCH_BREAKING_INFO("fetch_breaking_info")
}
