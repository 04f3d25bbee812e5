/*
 * Parcelable settings for the schedule-message time picker: the channel id, whether scheduling is
 * enabled, and an optional preset date and time.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import java.util.Calendar
import kotlinx.parcelize.Parcelize

@Parcelize
class ScheduleMessageTimePickerConfig(
    val channelId: String,
    val enableSchedule: Boolean = false,
    val defaultDateTime: Calendar? = null,
) : Parcelable
