/*
 * Sidebar drawer layout that remembers whether a child has asked it not to intercept touches, and
 * lifts that request while dispatching each event with two or more pointers so the drawer can
 * still intercept multi-touch gestures.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yahoo.mobile.client.share.sidebar.SidebarDrawerLayout;

public class ECSidebarDrawerLayout extends SidebarDrawerLayout {
    private boolean disallowIntercept = false;

    public ECSidebarDrawerLayout(Context context) {
        super(context);
    }

    public ECSidebarDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECSidebarDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is recorded before passing the request on, so dispatchTouchEvent knows the
        // current state.
        this.disallowIntercept = disallowIntercept;

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed;

        // The request is restored to true afterwards, so later single-pointer events still honour
        // the child's request.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            consumed = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        } else {
            consumed = super.dispatchTouchEvent(ev);
        }

        return consumed;
    }
}
