package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context

import com.dratemex.mobile.client.android.player.ui.R

import java.util.concurrent.TimeUnit
import kotlin.math.abs

object TimeFormatUtil {

    private
    /**
     * format time into hh:mm:ss or mm:ss
     * @return formatted time in String
     */
    fun formatTime(timeInMillis: Long): String {
        // Minutes and seconds are taken modulo the larger unit, so 3,725,000 ms gives 1 hour, 2
        // minutes, 5 seconds and formats as "1:02:05".
        val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(hours)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % 60
        // Hours are shown only when nonzero, and then without padding, so 65,000 ms becomes
        // "01:05".
        val hoursText = if (hours > 0) hours.toString() + ":" else ""
        return hoursText + String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * format live remaining time. Shows the time difference from the live target time,
     * or an empty string when the two are within 4ms of each other.
     * @return formatted time in String
     */
    @JvmStatic
    fun formatLiveTime(currentTimeMillis: Long, maxTimeMillis: Long): String {
        val closeEnough = 4L // differences under 4ms yield an empty string
        // The absolute difference is used, so being ahead of or behind the target both produce a
        // "-" prefix.
        return if (abs(currentTimeMillis - maxTimeMillis) < closeEnough) {
            ""
        } else {
            "-" + formatTime(abs(maxTimeMillis - currentTimeMillis))
        }
    }

    /**
     * format total duration time (length of the track in hours or minutes) for audio assets.
     * @return formatted total track time in String
     */
    @JvmStatic
    fun formatTotalTimeAudio(durationSeconds: Long, context: Context): String {
        // Durations of an hour or more are shown in whole hours, shorter ones in whole minutes,
        // each rounded by roundHours.
        val hours = TimeUnit.SECONDS.toHours(durationSeconds)
        val minutes = TimeUnit.SECONDS.toMinutes(durationSeconds) - TimeUnit.HOURS.toMinutes(hours)
        return if (hours > 0) {
            roundHours(hours, minutes).toString() + " " + context.resources.getString(R.string.total_duration_hours)
        } else {
            roundHours(minutes, durationSeconds - minutes * 60).toString() + " " + context.resources.getString(R.string.total_duration_mins)
        }
    }

    // rounds a value up when the remainder exceeds 30; zero becomes 1.
    private fun roundHours(totalTime: Long, additionalTime: Long): Long {
        return when {
            // A zero count always shows as 1, so a 20-second track reads as 1 minute; 1 hour 31
            // minutes rounds to 2 hours.
            totalTime == 0L -> 1L
            additionalTime > 30 -> totalTime + 1
            else -> totalTime
        }
    }

    /**
     * format audio remaining time using formatTime()
     * @return formatted remaining time in String
     */
    @JvmStatic
    fun formatRemainingTimeAudio(currentTimeMillis: Long, maxTimeMillis: Long): String {
        return when {
            // At or before the start the text is a fixed "00:00" rather than the full remaining
            // time.
            currentTimeMillis <= 0 -> "00:00"
            else -> "- " + formatTime(maxTimeMillis - currentTimeMillis)
        }
    }

    /**
     * format video current time and total time using formatTime()
     * @return formatted current time & total time in String
     */
    @JvmStatic
    fun formatRemainingTimeVideo(timeInMillis: Long, maxTimeMillis: Long): String {
        return when {
            // Nothing is shown of the total until playback has moved past zero.
            timeInMillis <= 0 -> "00:00"
            else -> formatTime(timeInMillis) + " / " + formatTime(maxTimeMillis)
        }
    }
}
