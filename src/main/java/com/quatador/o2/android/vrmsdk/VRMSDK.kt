package com.quatador.o2.android.vrmsdk

/**
 * Entry point of the ad SDK for one video: starts ad sessions, takes the content playback
 * reports and hands out the analytics beacons of its sessions.
 */
interface VRMSDK {
    /** Starts the pre-roll ad session; the callback hears its start, its ads and its end. */
    fun createPrerollSession(callback: AdsSessionCallback): Cancellable

    fun getContentVideoTracker(): ContentVideoTracker

    fun addBeaconListener(listener: BeaconListener)

    fun removeBeaconListener(listener: BeaconListener)
}
