/*
 * Describes one video sync report: a mode and strategy string plus timing figures that default to
 * zero when left out. Handling goes back to the collector through the overload chosen for this
 * type, and the event reports itself under the video sync type name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class VideoSyncEvent @JvmOverloads constructor(val syncMode: String,
                                               val syncStrategy: String,
                                               val durationMs: Long = 0,
                                               val playbackRate: Float = 0f,
                                               val liveLatencyMs: Long = 0,
                                               val targetLatencyMs: Long = 0,
                                               val buffLengthMs: Long = 0,
                                               val ntpTimeMs: Long = 0,
                                               val systemTimeMs: Long = 0) : TelemetryEvent() {

    /**
     * Source-only retention means these annotations are gone after compiling; only the string
     * constants reach runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SyncStrategy {
        companion object {
            const val NONE = "none"
            const val PAUSE = "pause"
            const val SEEK = "seek"
            const val PLAYBACKRATE = "pr"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SyncMode {
        companion object {
            const val CLIENT = "client"
            /**
             * The client-server mode is sent as the plain value server.
             */
            const val CLIENTSERVER = "server"
        }
    }

    /**
     * Only strategy, duration and rate are printed; the mode, latency, buffer and clock fields are
     * left out.
     */
    override fun toString(): String {
        return "VideoSyncEvent{" +
                "syncStrategy=" + syncStrategy +
                ", durationMs=" + durationMs +
                ", playbackRate=" + playbackRate +
                " } " +
                super.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_SYNC.toString()
}
