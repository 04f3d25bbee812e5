/*
 * Immutable bundle of player sync timings and identifiers that the sync debug telemetry event
 * carries. Numeric fields default to -1, the rate to 0f and text fields to empty strings.
 */
package com.dratemex.mobile.client.android.analytics.events.player

data class PlayerSyncDebugInfo @JvmOverloads constructor(
    val firstFrameMs: Long = -1,
    val firstFrameRenderedSystemTimeMs: Long = -1,
    val latestManifestMs: Long = -1,
    val latestVideoPresentationTimeMs: Long = -1,
    val framePDTMs: Long = -1,
    val syncOffsetMs: Long = -1,
    val syncRate: Float = 0f,
    val syncStrategy: String = "",
    val videoSession: String = "",
    val uuid: String = "",
    val liveLatencyMs: Long
)
