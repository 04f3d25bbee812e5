// Stand-in for MoveGestureDetector of the touch gesture detectors library (com.touch.gestures.detectors),
// which no package registry serves: follows the focus point (the mean of all pointers) of a drag.
package com.touch.gestures.detectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);
    }

    /** Focus of the current gesture, in view coordinates. */
    public PointF focusPosition = new PointF();

    private final OnMoveGestureListener listener;
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateFocus(event, -1);
                inProgress = listener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer joins or leaves: the focus jumps, so the gesture starts again from it.
                updateFocus(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                inProgress = listener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    updateFocus(event, -1);
                    listener.onMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                return true;
            default:
                return false;
        }
    }

    private void updateFocus(MotionEvent event, int skipIndex) {
        float x = 0f;
        float y = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        if (count > 0) {
            focusPosition = new PointF(x / count, y / count);
        }
    }
}
