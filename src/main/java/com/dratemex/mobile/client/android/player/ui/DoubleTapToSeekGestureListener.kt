/*
 * Sorts touches on the player for double-tap seeking and passes each decision to the dispatcher. A
 * confirmed single tap, or a double tap in the middle half of the view, dispatches No. A double
 * tap in the outer quarter on either side dispatches Yes, carrying the side and the tap point.
 */
package com.dratemex.mobile.client.android.player.ui

import android.view.GestureDetector
import android.view.MotionEvent

internal class DoubleTapToSeekGestureListener(
    private val tappedAreaDispatcher: TappedAreaDispatcher,
    private val dimensionProvider: DimensionProvider
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Returning true claims the gesture, so the detector keeps receiving the later events it needs
     * to recognise a double tap.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        tappedAreaDispatcher.dispatch(ShouldHandleDoubleTapToSeek.No)
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Only double taps in the outer left or right part of the view trigger a seek
        val viewWidth = dimensionProvider.viewWidth()
        val coordinates = Coordinates(e.x, e.y)
        // With a view 1000 px wide, x ≤ 250 is left, x ≥ 750 is right, and anything in between
        // gives No.
        if (e.x <= PERCENT_LEFT * viewWidth) {
            tappedAreaDispatcher.dispatch(
                    ShouldHandleDoubleTapToSeek.Yes(ViewTapArea.LeftHalf(coordinates)))
        } else if (e.x >= PERCENT_RIGHT * viewWidth) {
            tappedAreaDispatcher.dispatch(
                    ShouldHandleDoubleTapToSeek.Yes(ViewTapArea.RightHalf(coordinates)))
        } else {
            tappedAreaDispatcher.dispatch(ShouldHandleDoubleTapToSeek.No)
        }

        return true
    }

    companion object {
        const val PERCENT_LEFT = 0.25f

        const val PERCENT_RIGHT = 0.75f
    }
}
