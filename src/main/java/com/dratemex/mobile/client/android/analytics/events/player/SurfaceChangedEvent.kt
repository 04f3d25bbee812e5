/*
 * Reports the SURFACE_CHANGED kind with the nullable surface view and two separate size pairs: one
 * for the container and one for the playback surface inside it.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

/**
 * The playback surface or its size changed.
 */
class SurfaceChangedEvent(val surfaceView: View?,
                          val containerWidth: Int,
                          val containerHeight: Int,
                          val playbackSurfaceWidth: Int,
                          val playbackSurfaceHeight: Int) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.SURFACE_CHANGED.toString()

    override fun toString(): String {
        // The container size is printed before the surface size. The view prints through its own
        // toString, or as null when absent.
        return "SurfaceChangedEvent{" +
                "surfaceView=" + surfaceView +
                ", containerWidth=" + containerWidth +
                ", containerHeight=" + containerHeight +
                ", playbackSurfaceWidth=" + playbackSurfaceWidth +
                ", playbackSurfaceHeight=" + playbackSurfaceHeight +
                "} " + super.toString()
    }
}
