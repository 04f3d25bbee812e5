package com.dratemex.mobile.client.android.player.ui

/**
 * Receives the outcome of a tap on the player: whether and where a double tap asks for a seek.
 */
interface TappedAreaDispatcher {
    fun dispatch(state: ShouldHandleDoubleTapToSeek)
}
