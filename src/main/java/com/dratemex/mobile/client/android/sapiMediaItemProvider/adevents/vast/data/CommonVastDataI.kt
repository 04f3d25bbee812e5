/*
 * Turns beacon inputs into the macro substitution map for VAST beacons. The cache-busting value is
 * always included; content playhead and asset URI are added only when non-null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

interface CommonVastDataI {
    val beacons: List<String>
    val positionMs: Long?
    val assetURI: String?
    val cacheBustingValue: Int
    companion object {
        val TAG = "CommonVastDataI"
    }

    val macroMap: Map<String, String>
        get() = LinkedHashMap<String, String>().apply {
            put(VastMacros.CACHEBUSTING.macro, cacheBustingValue.toString())
            // The this@ label is needed because inside apply, this is the map.
            putIfNotNull(VastMacros.CONTENTPLAYHEAD.macro, formatPosition(this@CommonVastDataI))
            putIfNotNull(VastMacros.ASSETURI.macro, assetURI)
        }

    private fun formatPosition(i: CommonVastDataI): String? {
        return i.positionMs?.let { positionMs ->
            TimeUnit.MILLISECONDS.run {
                // Produces HH:MM:SS.mmm by subtracting larger units, so 3723456 ms gives
                // 01:02:03.456. Hours are not capped.
                String.format(
                    "%02d:%02d:%02d.%03d",
                    toHours(positionMs),
                    toMinutes(positionMs) - TimeUnit.HOURS.toMinutes(toHours(positionMs)),
                    toSeconds(positionMs) - TimeUnit.MINUTES.toSeconds(toMinutes(positionMs)),
                    positionMs - TimeUnit.SECONDS.toMillis(toSeconds(positionMs))
                )
            }
        }
    }

    private fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
        value?.let {
            put(key, it)
        }
    }
}
