/*
 * Attaches one ClickThrottle to each view through its tag, so repeated reads of throttle on the
 * same view return the same instance.
 */
@file:JvmName("ClickThrottleKt")

package com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle

import android.view.View

private val tagForThrottle = R.id.clickthrottle_data

/**
 * [ClickThrottle] helper function for getting an instance attached to this view.
 */
val View.throttle: ClickThrottle
    get() {
        val throttle = getTag(tagForThrottle) as? ClickThrottle
        if (throttle != null) {
            return throttle
        } else {
            // A missing tag, or a tag holding another type, creates and caches a new instance.
            val newThrottle = ClickThrottleConfiguration.factory.createClickThrottle(this)
            setTag(tagForThrottle, newThrottle)
            return newThrottle
        }
    }
