/*
 * Records a volume change between two levels at a playhead position, tied to an optional media and
 * break item, and answers mute questions from those two levels.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VolumeChangedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                         breakItem: BreakItem?,
                         val currentPositionMs: Long,
                         val volumeBegin: Float,
                         val volumeEnd: Float): TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun toString(): String {
        return "VolumeChangedEvent{" +
                "currentPositionMs=" + currentPositionMs +
                ", volumeBegin=" + volumeBegin +
                ", volumeEnd=" + volumeEnd +
                "}" + super.toString()
    }

    /**
     * Compares mute state at both ends: 0.5 to 0.0 gives true, while 0.0 to 0.00005 gives false
     * because both count as muted.
     */
    fun hasMuteStatusChanged(): Boolean {
        return isMuted(volumeBegin) != isMuted(volumeEnd)
    }

    /**
     * @return true if the volumeEnd indicates mute status.
     */
    fun isEndVolumeMuted(): Boolean {
        return isMuted(volumeEnd)
    }

    /**
     * Any volume under 0.0001, negatives included, counts as muted; the float is widened to
     * double, so 0.0001f, which is slightly under the double 0.0001, is muted too.
     */
    fun isMuted(volume: Float): Boolean {
        return 0.0001 > volume
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VOLUME_CHANGE.toString()
}
