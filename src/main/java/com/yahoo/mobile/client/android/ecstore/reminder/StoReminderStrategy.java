package com.yahoo.mobile.client.android.ecstore.reminder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for reminder strategies.
 */
public interface StoReminderStrategy {

    /**
     * Check the reminder subscription and send notification (based on your strategy).
     */
    @Nullable
    Object checkAndSendReminder(@NotNull Continuation<? super Unit> $completion);

    /**
     * The time range when this reminder could be triggered.
     */
    @NotNull
    IntRange getTriggerTimeRange();

    /**
     * Indicate if user must be logged in when this reminder is being triggered.
     */
    boolean requiredUserLogin();

    /**
     * Indicate if this reminder should re-schedule next reminder.
     */
    boolean autoScheduleNextReminder();
}
