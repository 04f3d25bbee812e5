/*
 * Holds the beacons and macro inputs for one VAST firing. A missing cacheBustingValue comes from
 * the strategy at construction.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

data class CommonVastData(
    override val beacons: List<String>,
    override val positionMs: Long?,
    override val assetURI: String?,
    override val cacheBustingValue: Int = cacheBustingStrategy.nextInt()
) : CommonVastDataI {

    companion object {
        /**
         * Replacing this strategy affects every later instance built without an explicit value.
         */
        var cacheBustingStrategy: CacheBusting = CacheBustingSecureRandom
    }
}
