/*
 * Time-left display values; the defaults hide it, with zero milliseconds remaining.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductTimeLeftPresentSpec(
    val showTimeLeft: Boolean = false,
    val enableCountDown: Boolean = false,
    val remainTime: Long = 0
)
