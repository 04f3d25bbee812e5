// Stand-in for RotateGestureDetector of the touch gesture detectors library (com.touch.gestures.detectors),
// which no package registry serves: reports the turn of the line through the first two pointers.
package com.touch.gestures.detectors;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private double previousAngle;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    /** Degrees turned since the last event, counter-clockwise positive. */
    public float getRotationDegreesDelta() {
        return delta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    previousAngle = angle(event);
                    inProgress = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    double current = angle(event);
                    delta = (float) Math.toDegrees(previousAngle - current);
                    if (listener.onRotate(this)) {
                        previousAngle = current;
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                delta = 0f;
                return true;
            default:
                return false;
        }
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
