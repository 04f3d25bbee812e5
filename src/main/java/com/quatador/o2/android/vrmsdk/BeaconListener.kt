package com.quatador.o2.android.vrmsdk

/**
 * Receives every analytics beacon of an ad session: its name and its parameters.
 */
interface BeaconListener {
    fun onBeacon(name: String, params: Map<String, String>)
}
