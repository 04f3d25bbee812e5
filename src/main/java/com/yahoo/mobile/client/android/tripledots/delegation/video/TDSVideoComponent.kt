package com.yahoo.mobile.client.android.tripledots.delegation.video

/**
 * Groups the three factories a video module provides, plus its version.
 */
interface TDSVideoComponent {
    /**
     * version of the video module implementation.
     */
    val version: Int
    val playerViewFactory: TDSPlayerViewFactory
    val playerFactory: TDSPlayerFactory
    val mediaSourceFactory: TDSMediaSourceFactory
}
