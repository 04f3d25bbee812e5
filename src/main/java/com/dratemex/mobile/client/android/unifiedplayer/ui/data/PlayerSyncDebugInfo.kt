/*
 * Holds a snapshot of player sync values for debugging. Timing fields default to -1 and syncRate
 * to 0, while strategy, session, uuid and live latency must always be supplied.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.data

import com.dratemex.mobile.client.android.player.sync.SyncStrategy

data class PlayerSyncDebugInfo(
    val firstFrameMs: Long = -1,
    val firstFrameRenderedSystemTimeMs: Long = -1,
    val latestManifestMs: Long = -1,
    val latestVideoPresentationTimeMs: Long = -1,
    val framePDTMs: Long = -1,
    val syncOffsetMs: Long = -1,
    val syncRate: Float = 0.0F,
    val syncStrategy: SyncStrategy,
    val videoSession: String,
    val uuid: String,
    val liveLatencyMs: Long
)
