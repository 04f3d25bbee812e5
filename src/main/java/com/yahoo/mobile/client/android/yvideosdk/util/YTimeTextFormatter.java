/*
 * Turns second and millisecond counts into clock text ("MM:SS" or "HH:MM:SS") and into single-unit
 * number strings for accessibility. The remaining-time methods subtract the current position from
 * the duration, convert the difference to whole seconds and pass it to the matching hours, minutes
 * or seconds method. No state is kept.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Formats playback times as text.
 */
public class YTimeTextFormatter {

    @NonNull
    public static String formatTime(int timeSeconds) {
        // For example, 3725 gives seconds 5, minutes 2 and hours 1, which formats as "01:02:05".
        // 125 gives "02:05". Hours do not wrap at 24, and the hour part is left out when it is
        // zero.
        int seconds = timeSeconds % 60;
        int minutes = (timeSeconds / 60) % 60;
        int hours = ((timeSeconds / 60) / 60);
        StringBuilder formattedTime = new StringBuilder();
        if (hours > 0) {
            formattedTime.append(String.format("%02d", hours)).append(":");
        }
        formattedTime.append(String.format("%02d:%02d", minutes, seconds));
        return formattedTime.toString();
    }

    @NonNull
    public static String formatTimeRemaining(long currentTimeMs, long durationMs) {
        int currentTimeSeconds = (int) currentTimeMs / 1000;
        int durationSeconds = (int) durationMs / 1000;

        // A position under one second returns only "00:00", without the duration.
        if (currentTimeSeconds <= 0) {
            return "00:00";
        }
        // For example, 65000 ms and 200000 ms give "01:05 / 03:20".
        return formatTime(currentTimeSeconds) + " / " + formatTime(durationSeconds);
    }

    @Nullable
    public static String getTimeRemainingForAccessibilityForMinutes(long currentTimeMs, long durationMs) {
        return getTimeWatchedForAccessibilityMinutes((int) (durationMs - currentTimeMs) / 1000);
    }

    @Nullable
    public static String getTimeRemainingForAccessibilityForSeconds(long currentTimeMs, long durationMs) {

        int timeSecondsLeft = (int) (durationMs - currentTimeMs) / 1000;
        return getTimeWatchedForAccessibilitySeconds(timeSecondsLeft);
    }

    @Nullable
    public static String getTimeRemainingForAccessibilityHours(long currentTimeMs, long durationMs) {
        int timeSecondsLeft = (int) (durationMs - currentTimeMs) / 1000;
        return getTimeWatchedForAccessibilityHours(timeSecondsLeft);
    }

    @Nullable
    public static String getTimeWatchedForAccessibilityHours(int timeSeconds) {
        // Returns null under one hour. For example, 3725 gives "1".
        int hours = ((timeSeconds / 60) / 60);
        if (hours > 0) {
            return hours + "";
        }
        return null;
    }

    @Nullable
    public static String getTimeWatchedForAccessibilityMinutes(int timeSeconds) {
        int minutes = (timeSeconds / 60) % 60;
        int hours = ((timeSeconds / 60) / 60);
        // Gives the minute within the hour, so 3600 returns "0" because the hour count is
        // positive. The result is null only under one minute.
        if (hours > 0 || minutes > 0) {
            return minutes + "";
        }
        return null;
    }

    @Nullable
    public static String getTimeWatchedForAccessibilitySeconds(int timeSeconds) {
        int seconds = timeSeconds % 60;
        // Always returns a string, even for 0. For example, 3725 gives "5".
        return seconds + "";
    }
}
