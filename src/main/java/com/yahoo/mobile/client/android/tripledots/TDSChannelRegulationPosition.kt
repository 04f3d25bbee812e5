/*
 * The two positions, TOP and BOTTOM, for channel regulation.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSChannelRegulationPosition {
    TOP,
    BOTTOM
}
