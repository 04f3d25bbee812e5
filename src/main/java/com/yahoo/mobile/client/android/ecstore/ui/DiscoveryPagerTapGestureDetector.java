/*
 * Drives pressed-state feedback and click dispatch for one given view. The press shows when the
 * detector reports a show-press, and scroll, fling or long press clear it. A confirmed single tap
 * calls the click listener with that view. If the press never showed, it is flashed for the
 * platform's pressed-state duration. Touch events must be passed to onTouchEvent for any of this
 * to fire.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DiscoveryPagerTapGestureDetector extends GestureDetector {
    public DiscoveryPagerTapGestureDetector(Context context, final View pressedView, final View.OnClickListener clickedView) {
        super(context, new SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any gesture other than a tap cancels the visual press.
                pressedView.setPressed(false);
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                pressedView.setPressed(false);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                pressedView.setPressed(false);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                pressedView.setPressed(true);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                clickedView.onClick(pressedView);
                // A quick tap can be confirmed before onShowPress fires, so the view may never
                // have looked pressed.
                if (!pressedView.isPressed()) {
                    // need pressed state feedback
                    pressedView.setPressed(true);
                    pressedView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressedView.setPressed(false);
                        }
                    }, ViewConfiguration.getPressedStateDuration());
                } else {
                    pressedView.setPressed(false);
                }
                // Reports the tap as not consumed even though the click was already dispatched.
                return false;
            }
        });
    }
}
