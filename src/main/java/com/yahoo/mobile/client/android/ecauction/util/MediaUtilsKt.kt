/*
 * Checks a media item against video limits, and isInVideoThreshold requires both checks to pass.
 */
@file:JvmName("MediaUtilsKt")

package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import java.util.concurrent.TimeUnit

/**
 * Seconds are truncated, so 30999 ms counts as 30 and passes.
 */
fun MediaItem.isInVideoMaxDuration(): Boolean =
    TimeUnit.MILLISECONDS.toSeconds(duration) <= 30L

fun MediaItem.isInVideoMaxSize(): Boolean =
    size <= 209715200L

fun MediaItem.isInVideoThreshold(): Boolean =
    isInVideoMaxDuration() && isInVideoMaxSize()
