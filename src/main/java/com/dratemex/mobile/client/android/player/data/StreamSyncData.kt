/*
 * Bundles three read-only Long values into one data class with value-based equality.
 */
package com.dratemex.mobile.client.android.player.data

data class StreamSyncData(
    val programDataTimeMs: Long,
    val segmentTsMs: Long,
    val extraMs: Long
)
