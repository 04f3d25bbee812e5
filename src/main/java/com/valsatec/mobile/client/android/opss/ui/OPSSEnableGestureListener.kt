package com.valsatec.mobile.client.android.opss.ui

import android.view.MotionEvent

/**
 * Maps MotionEvents with an outcome. Goal is to respond with a SingleTap only if it is not a
 * two-finger long press. A two finger long press results in the OPSS outcome.
 *
 * @param outcomeListener receives the determined [GestureOutcome]
 */
class OPSSEnableGestureListener(private val outcomeListener: OnGestureOutcome) {

    var twoFingerLongPressThreshold: Long = 3000L
    private var twoFingerDownTime = 0L
    private var longPressDetected: Boolean = false

    /**
     * Determines [GestureOutcome]
     *
     * @param event motion event.
     */
    fun isEventTwoFingerLongPress(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Times only the second finger landing; a third pointer or a different actionIndex
                // leaves the start time unchanged.
                if (event.pointerCount == 2 && event.actionIndex == 1) {
                    twoFingerDownTime = System.currentTimeMillis()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount == 2) {
                    val now = System.currentTimeMillis()
                    // Decided when one of the two fingers lifts, e.g. down at 0 ms and up at 3001
                    // ms beats the 3000 ms threshold.
                    longPressDetected = now - twoFingerDownTime > twoFingerLongPressThreshold
                }
            }
            MotionEvent.ACTION_UP -> {
                // The flag is cleared after reporting so the next plain tap is not reported as
                // OPSS.
                if (longPressDetected) {
                    outcomeListener.result(GestureOutcome.OPSS)
                    longPressDetected = false
                } else {
                    outcomeListener.result( GestureOutcome.SingleTap)
                }
            }
        }
    }

    companion object
}
