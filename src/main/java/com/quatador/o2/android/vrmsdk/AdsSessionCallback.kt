package com.quatador.o2.android.vrmsdk

/**
 * Told about an ad session: its start with the number of ad slots, every ad ready to play, and
 * its end.
 */
interface AdsSessionCallback {
    fun onSessionStart(numberOfSlots: Int, vrmVersion: String)

    fun onNewAd(vrmAd: VRMAd)

    fun onSessionEnd()
}
