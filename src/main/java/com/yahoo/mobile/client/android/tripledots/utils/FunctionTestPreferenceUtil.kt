package com.yahoo.mobile.client.android.tripledots.utils

import java.util.concurrent.TimeUnit

/**
 * Values a functional test sets up in place of user input.
 */
object FunctionTestPreferenceUtil {

    private const val FILE_NAME = "tds_function_test"
    private const val KEY_SCHEDULED_TIME = "scheduled_time"

    /**
     * The send time of a scheduled message, in epoch milliseconds: the one the test stored, else
     * an hour from now.
     */
    fun getScheduledTime(): Long =
        FILE_NAME.getSharedPreference().getLong(KEY_SCHEDULED_TIME, 0L)
            .takeIf { it > 0L }
            ?: (now() + TimeUnit.HOURS.toMillis(1))
}
