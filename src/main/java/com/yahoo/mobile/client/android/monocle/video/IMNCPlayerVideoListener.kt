/*
 * Told when a player has drawn the first frame of its video.
 */
package com.yahoo.mobile.client.android.monocle.video

interface IMNCPlayerVideoListener {
    fun onRenderedFirstFrame()
}
