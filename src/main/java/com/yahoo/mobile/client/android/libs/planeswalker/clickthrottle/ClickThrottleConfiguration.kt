package com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle

import android.view.View

/**
 * Makes the [ClickThrottle] that [throttle] attaches to a view.
 */
fun interface ClickThrottleFactory {
    fun createClickThrottle(view: View): ClickThrottle
}

/**
 * App-wide setup of click throttles; replace [factory] before the first view reads its throttle.
 */
object ClickThrottleConfiguration {
    @JvmStatic
    var factory: ClickThrottleFactory = ClickThrottleFactory { view -> ClickThrottle(view) }
}

/**
 * Same as [throttle], as a call.
 */
@JvmName("obtainThrottle")
fun View.getThrottle(): ClickThrottle = throttle

/**
 * Same as [throttle] of [view].
 */
@JvmName("throttleOf")
fun getThrottle(view: View): ClickThrottle = view.throttle
