/*
 * Fires VAST tracking beacons: each beacon URL has its macros replaced from the given map, then is
 * passed to a TrackingWorkManager created once per processor from the context.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.content.Context
import android.util.Log
import com.dratemex.mobile.ad.client.analytics.processors.tracking.workers.TrackingWorkManager
import com.dratemex.mobile.ad.client.extensions.TAG
import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor

class VastEventProcessorImpl(val context: Context) : VastEventProcessor {

    private val trackingWorkManager = TrackingWorkManager(context)

    override fun fireBeacons(beacons: List<String>, macroMap: Map<String, String>) {
        Log.v(TAG, "firing $beacons macroMap $macroMap")
        // Beacons are handled one at a time in list order, and an empty list fires nothing.
        beacons.forEach { beacon ->
            trackingWorkManager.tryFiringTrackingPixels(
                substitute(beacon, macroMap)
            )
        }
    }

    /**
     * Replacement is delegated entirely to VastMacros.replaceMacros.
     */
    private fun substitute(beacon: String, macroMap: Map<String, String>): String {
        return VastMacros.replaceMacros(beacon, macroMap)
    }
}
