package com.yahoo.mobile.client.android.libs.ecmix.model

/**
 * Something valid only between [from] and [to], both epoch milliseconds.
 */
interface TimeLimited {
    val from: Long
    val to: Long
}

/**
 * True when [now] (epoch milliseconds, the current time by default) lies within [TimeLimited.from]
 * and [TimeLimited.to], both ends included.
 */
fun TimeLimited.withinStartAndEndTime(now: Long = System.currentTimeMillis()): Boolean = now in from..to
