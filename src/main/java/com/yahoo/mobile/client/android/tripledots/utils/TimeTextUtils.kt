@file:JvmName("TimeTextUtils")

package com.yahoo.mobile.client.android.tripledots.utils

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * How long ago a user was last online, for this last access time in epoch seconds: "online"
 * within five minutes, else in minutes, hours or days.
 */
fun Long.toOnlineTimeText(): String {
    val elapsed = (nowInSec() - this).coerceAtLeast(0L)
    return when {
        elapsed < TimeUnit.MINUTES.toSeconds(5) -> string(R.string.tds_online_now)
        elapsed < TimeUnit.HOURS.toSeconds(1) ->
            string(R.string.tds_online_minutes_ago, TimeUnit.SECONDS.toMinutes(elapsed))
        elapsed < TimeUnit.DAYS.toSeconds(1) ->
            string(R.string.tds_online_hours_ago, TimeUnit.SECONDS.toHours(elapsed))
        else -> string(R.string.tds_online_days_ago, TimeUnit.SECONDS.toDays(elapsed))
    }
}

/**
 * The time left of a campaign, [millisUntilFinished], as days and hh:mm:ss.
 */
fun toCampaignCountdownText(millisUntilFinished: Long): CharSequence {
    val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished.coerceAtLeast(0L))
    val days = TimeUnit.SECONDS.toDays(totalSeconds)
    val hours = TimeUnit.SECONDS.toHours(totalSeconds) % 24
    val minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60
    val seconds = totalSeconds % 60
    return if (days > 0) {
        string(R.string.tds_campaign_countdown_days, days, hours, minutes, seconds)
    } else {
        string(R.string.tds_campaign_countdown, hours, minutes, seconds)
    }
}

/**
 * Whether a video sent at this time is no longer kept: it was sent more than
 * [Constants.VIDEO_EXPIRED_DAYS_THRESHOLD] days ago.
 */
fun Calendar.isVideoExpired(): Boolean {
    val expiry = (clone() as Calendar).apply {
        add(Calendar.DAY_OF_YEAR, Constants.VIDEO_EXPIRED_DAYS_THRESHOLD)
    }
    return expiry.timeInMillis < now()
}
