/*
 * A square view pager that, after handling each touch, lets its parent intercept again. This way
 * an enclosing overscroll container can take over a drag that the pager has been consuming.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

class OverscrollableSquareViewPager extends SquareViewPager {
    public OverscrollableSquareViewPager(Context context) {
        this(context, null);
    }

    public OverscrollableSquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pager's own handling may ask its parents not to intercept while it drags; the call
        // below undoes that on every event.
        boolean handled = super.onTouchEvent(ev);

        // Make sure that the viewpager won't stop Overscroll event
        requestDisallowInterceptTouchEvent(false);

        return handled;
    }
}
