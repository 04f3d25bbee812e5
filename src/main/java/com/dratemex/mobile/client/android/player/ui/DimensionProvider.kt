package com.dratemex.mobile.client.android.player.ui

/**
 * Current size in pixels of the view that detects the taps.
 */
interface DimensionProvider {
    fun viewHeight(): Int

    fun viewWidth(): Int
}
