package com.yahoo.mobile.client.android.libs.ecmix.utils

/**
 * Durations are in milliseconds, as NoDismissal's one-hour value shows.
 */
enum class ToastDuration(val value: Int) {
    VeryShort(1000),
    Medium(3000),
    Long(5000),
    VeryLong(10000),
    NoDismissal(3600000) // Technically there is still a 1 hour dismissal
}
