package com.yahoo.mobile.client.android.monocle.video

import android.content.Context

interface IMNCMediaSourceFactory {
    /**
     * Creates a source for the video at [uriString], requested with [userAgent]; [loop] repeats it.
     */
    fun create(context: Context, uriString: String, userAgent: String, loop: Boolean): IMNCMediaSource
}
