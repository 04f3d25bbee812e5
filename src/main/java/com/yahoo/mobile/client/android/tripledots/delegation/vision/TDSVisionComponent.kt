package com.yahoo.mobile.client.android.tripledots.delegation.vision

/**
 * Provides a [TDSVisionFactory] for creating vision related fragments.
 */
interface TDSVisionComponent {

    /**
     * Getter for [TDSVisionFactory] instance.
     */
    val factory: TDSVisionFactory
}
