package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast

/**
 * Interface for dispatching VAST beacons.
 */
interface VastEventProcessor {
    /**
     * Fire the beacons in the list, replacing macros in them with the values from the map.
     */
    fun fireBeacons(beacons: List<String>, macroMap: Map<String, String>)
}
