package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A GestureDetector that reports when a scroll or fling keeps going past the end of the view it
 * watches. It still returns the default listener result, so it never consumes the event.
 */
public class TabOverScrollGestureDetector extends GestureDetector {

    public interface OverScrollGestureListener {
        void onGestureOverScrolled(boolean upward);
    }

    public TabOverScrollGestureDetector(
            Context context,
            final View view,
            final OverScrollGestureListener listener) {

        super(context, new SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // 1 finger scrolling
                boolean returnValue = super.onScroll(e1, e2, distanceX, distanceY);
                // check if the scrolling is upward or downward, and if the view is already
                // totally scrolled
                if (distanceY != 0 && !view.canScrollVertically((int) Math.signum(distanceY))) {
                    // view has reached its end in this direction
                    listener.onGestureOverScrolled(distanceY > 0);
                }
                return returnValue;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean returnValue = super.onFling(e1, e2, velocityX, velocityY);
                // check if the fling velocity is upward or downward, and if the view is already
                // totally scrolled
                if (velocityY != 0 && !view.canScrollVertically((int) -(velocityY / Math.abs(velocityY) /*normalized*/))) {
                    // view has reached its end in this direction
                    listener.onGestureOverScrolled(velocityY < 0);
                }
                return returnValue;
            }
        });
    }
}
