/*
 * Says whether a double tap should seek, and if so, carries the tapped area.
 */
package com.dratemex.mobile.client.android.player.ui

sealed class ShouldHandleDoubleTapToSeek {
    class Yes(val viewTapArea: ViewTapArea) : ShouldHandleDoubleTapToSeek()
    object No : ShouldHandleDoubleTapToSeek()
}
