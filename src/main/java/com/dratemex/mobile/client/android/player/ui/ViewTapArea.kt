/*
 * Classifies a tap on a view as center, left half or right half, each case carrying mutable tap
 * coordinates.
 */
package com.dratemex.mobile.client.android.player.ui

sealed class ViewTapArea {
    data class Center(override var coordinates: Coordinates): ViewTapArea()
    data class LeftHalf(override var coordinates: Coordinates): ViewTapArea()
    data class RightHalf(override var coordinates: Coordinates): ViewTapArea()

    abstract var coordinates: Coordinates
}
