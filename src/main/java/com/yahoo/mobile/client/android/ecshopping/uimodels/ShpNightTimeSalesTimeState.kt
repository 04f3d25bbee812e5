package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * Enum representing the time state in Night Time Sales (深夜大補貼)
 */
enum class ShpNightTimeSalesTimeState {
    /**
     * Awaiting the starting time.
     */
    NONE,

    /**
     * Countdown to the starting time.
     */
    COUNT_DOWN_TO_START,

    /**
     * Currently in time between starting time and ending time.
     */
    IN_TIME,
}
