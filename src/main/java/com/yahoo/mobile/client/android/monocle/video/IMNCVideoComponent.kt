package com.yahoo.mobile.client.android.monocle.video

/**
 * The factories a video module provides to play videos in listings.
 */
interface IMNCVideoComponent {
    val playerFactory: IMNCPlayerFactory
    val mediaSourceFactory: IMNCMediaSourceFactory
}
