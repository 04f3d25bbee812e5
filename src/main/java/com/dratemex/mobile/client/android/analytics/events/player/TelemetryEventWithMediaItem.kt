/*
 * Base for telemetry events tied to a media item and break item, either of which may be null. It
 * adds an app name that is set after construction and a SecureRandom, shared by all instances, for
 * drawing non-negative ints.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import java.security.SecureRandom

abstract class TelemetryEventWithMediaItem(val mediaItem: MediaItem<*, *, *, *, *, *>?, val breakItem: BreakItem?) : TelemetryEvent() {

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oathVideoAnalyticsConfigAppName: String

    fun nextRandomInt(): Int {
        // The result lies in 0 until Int.MAX_VALUE, so it is never negative.
        return SECURE_RANDOM.nextInt(Int.MAX_VALUE)
    }

    companion object {
        private val SECURE_RANDOM = SecureRandom()
    }
}
