/*
 * Compares ExoPlayer Formats by bitrate, lowest first; a non-Format argument throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.google.android.exoplayer2.Format

/**
 * Orders [Format]s by ascending bitrate.
 */
class VideoQualityBitrateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Format).bitrate, (b as Format).bitrate)
    }
}
