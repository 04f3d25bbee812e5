/*
 * Pairs the x and y position of a tap, as read from a touch event.
 */
package com.dratemex.mobile.client.android.player.ui

data class Coordinates(
    val posX: Float,
    val posY: Float
)
