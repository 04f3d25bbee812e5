/*
 * Builds the countdown label and colour for a promotion's end time. It shows whole minutes under
 * an hour and whole hours under a day, both in the price colour. From a day on, it shows the
 * formatted end date in the secondary colour. It is composable because both `stringResource` and
 * `MNCTheme` read from composition.
 */
package com.yahoo.mobile.client.android.monocle.compose.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.floor

object DateTimeUtils {
    data class TimeLeft(val text: String, val color: Color)

    @Composable
    fun getPromotionTimeLeft(endTimeMillis: Long): TimeLeft {
        /**
         * An end time already in the past gives a negative duration, which falls into the minutes
         * branch.
         */
        val duration = endTimeMillis - System.currentTimeMillis()
        /**
         * Rounds down, for example 150,000 ms becomes 150 s, then 2.5, then 2 minutes. Likewise
         * -30,000 ms becomes -0.5 and then -1.
         */
        val durationInMinutes = floor(TimeUnit.MILLISECONDS.toSeconds(duration) / 60.0).toLong()

        return if (durationInMinutes < 60) {
            TimeLeft(
                text = stringResource(id = R.string.ymnc_promotion_time_left_minutes, durationInMinutes),
                color = MNCTheme.colors.textPrice,
            )
        } else {
            // Only reached at 60 minutes or more, for example 5,400,000 ms becomes 5400 s, then
            // 1.5, then 1 hour.
            val durationInHour = floor(TimeUnit.MILLISECONDS.toSeconds(duration) / 3600.0).toLong()
            if (durationInHour < 24) {
                TimeLeft(
                    text = stringResource(id = R.string.ymnc_promotion_time_left_hours, durationInHour),
                    color = MNCTheme.colors.textPrice,
                )
            } else {
                // The date is formatted in the device's default locale and default time zone.
                TimeLeft(
                    text = stringResource(
                        id = R.string.ymnc_promotion_time_left,
                        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(endTimeMillis)
                    ),
                    color = MNCTheme.colors.textSecondary,
                )
            }
        }
    }
}
