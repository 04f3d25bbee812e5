/*
 * A DrawerLayout that uses child 0 as content, child 1 as the left drawer and, when the right menu
 * is enabled, child 2 as the right drawer, and implements SidebarInterface by calling drawer
 * methods for the START or END side. The constructor reads styled attributes for drawer widths,
 * shadows, swipe locks and slide mode, and onFinishInflate later applies those widths to the
 * children. Drawer events pass through a chain of DrawerListenerDecorator objects. Every
 * constructor installs a tracking decorator as the chain's head, and later setDrawerListener calls
 * attach behind it. In slide mode 1, a push decorator shifts the content with the drawer, and
 * onSizeChanged reapplies that shift.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.sidebar.util.Analytics;

public class SidebarDrawerLayout extends DrawerLayout implements SidebarInterface {

    /**
     * Head of the listener chain registered with DrawerLayout; once set, every later listener is
     * attached through it.
     */
    private DrawerListenerDecorator decorator;

    // width modes: 0 = default size, 1 = dimension, 2 = percent of the smaller screen side
    private int leftWidth = 0, leftWidthPercent = 0, leftWidthMode = 0;
    /**
     * Same three modes for the right drawer; a width left at 0 keeps the drawer's own layout
     * width.
     */
    private int rightWidth = 0, rightWidthPercent = 0, rightWidthMode = 0;
    /**
     * Set in onFinishInflate only when child 0 is a ViewGroup; stays null otherwise.
     */
    private ViewGroup content = null;
    private boolean pendingFlag = false;
    /**
     * Controls whether child 2 is sized as a right drawer; off unless the attribute or
     * setRightMenuEnabled turns it on.
     */
    private boolean rightMenuEnabled = false;
    /**
     * 1 pushes the content child along with the drawer; any other value leaves it in place.
     */
    private int slideMode = 0;

    public SidebarDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before the slide attribute is read, so the tracking decorator becomes the chain
        // head and the push decorator added below is attached behind it instead of replacing it.
        setUpDefaultListener();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SidebarLayout, defStyle, 0);
        leftWidthMode = ta.getInt(R.styleable.SidebarLayout_sidebarWidthMode, leftWidthMode);
        // The right mode defaults to the left mode just read, so a layout that sets only
        // sidebarWidthMode uses it for both sides.
        rightWidthMode = ta.getInt(R.styleable.SidebarLayout_rightWidthMode, leftWidthMode);
        // A mode other than 0, 1 or 2 leaves the width at 0, which means the drawer keeps its
        // layout width.
        if (leftWidthMode == 0) {
            leftWidth = getDefaultSidebarWidth(context);
        } else if (leftWidthMode == 1) {
            leftWidth = (int)ta.getDimension(R.styleable.SidebarLayout_sidebarWidth, 0);
        } else if (leftWidthMode == 2) {
            leftWidthPercent = ta.getInt(R.styleable.SidebarLayout_sidebarWidthPercent, 0);
            leftWidth = getWidthForPercent(leftWidthPercent);
        }
        if (rightWidthMode == 0) {
            rightWidth = getDefaultSidebarWidth(context);
        } else if (rightWidthMode == 1) {
            rightWidth = (int)ta.getDimension(R.styleable.SidebarLayout_rightWidth, 0);
        } else if (rightWidthMode == 2) {
            rightWidthPercent = ta.getInt(R.styleable.SidebarLayout_rightWidthPercent, 0);
            rightWidth = getWidthForPercent(rightWidthPercent);
        }
        // -1 marks an absent attribute, so a shadow is installed only when a drawable resource was
        // given.
        int id = ta.getResourceId(R.styleable.SidebarLayout_dropShadow, -1);
        if (id != -1) {
            setShadow(Gravity.LEFT, context.getResources().getDrawable(id));
        }
        id = ta.getResourceId(R.styleable.SidebarLayout_rightDropShadow, -1);
        if (id != -1) {
            setShadow(Gravity.RIGHT, context.getResources().getDrawable(id));
        }
        // Left swiping defaults to on and right swiping to off; a disabled side is locked closed.
        setSwipeEnabled(Gravity.START,
                ta.getBoolean(R.styleable.SidebarLayout_swipeEnabled, true));
        setSwipeEnabled(Gravity.END,
                ta.getBoolean(R.styleable.SidebarLayout_rightSwipeEnabled, false));
        rightMenuEnabled = ta.getBoolean(R.styleable.SidebarLayout_rightMenuEnabled, rightMenuEnabled);
        slideMode = ta.getInt(R.styleable.SidebarLayout_slide, 0);
        // Goes through setDrawerListener, so the push decorator is appended after the tracking
        // decorator.
        if (slideMode == 1) {
            setDrawerListener(new PushContentDrawerListenerDecorator());
        }
        ta.recycle();
    }

    public SidebarDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SidebarDrawerLayout(Context context) {
        // Reads no attributes: widths stay 0 so drawers keep their layout widths, shadows and
        // swipe locks stay at DrawerLayout defaults, and slide mode is 0.
        super(context);
        setUpDefaultListener();
    }

    private void setUpDefaultListener()
    {
        // Every constructor calls this, so decorator is already set before any caller can register
        // a listener.
        setDrawerListener(new TrackingDrawerListenerDecorator());
    }

    private boolean disallowIntercept = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded so dispatchTouchEvent knows whether a child currently blocks interception.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // if this is a multi-touch event and we were set to disallow intercepts before, allow this
        // event through and then reset the disallow-intercept status
        boolean ret;
        if (event.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            ret = super.dispatchTouchEvent(event);
            // Restores the child's request, and the recorded flag, so later single-pointer events
            // stay uninterceptable.
            requestDisallowInterceptTouchEvent(true);
        } else {
            ret = super.dispatchTouchEvent(event);
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // don't intercept when the superclass fails on this event
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Picks a width from the smaller screen side in dp and returns it in pixels.
     */
    private static int getDefaultSidebarWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dp = (int) (Math.min(dm.widthPixels, dm.heightPixels) / dm.density);

        // Examples: 720 px at density 2 is 360 dp and gives 312*2 = 624 px; 480 px at density 1.5
        // is 320 dp and gives 272*1.5 = 408 px; 600 px at density 2 is 300 dp and gives (300-48)*2
        // = 504 px.
        if (dp >= 360)
            return (int) (312 * dm.density);
        else if (dp >= 320)
            return (int) (272 * dm.density);
        else
            return (int) ((dp - 48) * dm.density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the content and child 1 the left drawer, so both are required; a third child
        // is read only when the right menu is enabled.
        if (getChildCount() < 2) {
            throw new IllegalStateException("SidebarLayout should have at least 2 children");
        }
        setLeftDrawer(getChildAt(1));
        if (rightMenuEnabled) setRightDrawer(getChildAt(2));
        View view = getChildAt(0);
        // A plain View as child 0 leaves content null.
        if (view instanceof ViewGroup) {
            content = (ViewGroup) view;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a resize with the left drawer open in push mode, sets child 0's translationX to
        // leftWidth at once, the same shift the push decorator gives at offset 1 for a drawer that
        // wide.
        if (isDrawerOpen(Gravity.START) && slideMode == 1) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", leftWidth);
            animator.setDuration(0);
            animator.start();
        }
    }

    public void setTrackingEnabled(boolean enabled) {
        // Sets a flag on the Analytics singleton, so it applies to everything that uses that
        // instance, not only this layout.
        Analytics.getInstance().enabled = enabled;
    }

    public void setLeftDrawer(View view) {
        // A width of 0 keeps the view's existing layout width; otherwise the params are changed
        // and set again so the new width takes effect.
        if (leftWidth != 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = leftWidth;
            view.setLayoutParams(lp);
        }
    }

    public void setRightDrawer(View view) {
        // Child 2 is resized only when the right menu is enabled and a nonzero width was computed.
        if (rightMenuEnabled && rightWidth != 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = rightWidth;
            view.setLayoutParams(lp);
        }
    }

    private int getWidthForPercent(int percent) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Percent of the smaller side in pixels, truncated; e.g. 80 on a 1080x1920 screen gives
        // (int)(1080*0.8) = 864.
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * (percent / 100.0));
    }

    @Override
    public final void closeSidebar() {
        // START is the left side in left-to-right layouts; a right drawer is closed through
        // closeSidebarOnSide.
        closeDrawer(Gravity.START);
    }

    @Override
    public final void closeSidebarOnSide(int menuId) {
        closeDrawer(menuId);
    }

    @SuppressWarnings("unused")
    public void setSwipeMode(int mode, int side) {
    }

    @Override
    public void setSwipeEnabled(int side, boolean enabled) {
        // Disabling locks the side closed, so it cannot be swiped open; enabling unlocks it.
        setDrawerLockMode(enabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED, side);
    }

    @SuppressWarnings("unused")
    public void setSwipeBezelWidth(int sizePx, int side) {
    }

    @SuppressWarnings("unused")
    public void setShadowWidth(int pixels, int side) {
    }

    /**
     * Takes the side first and swaps the arguments for setDrawerShadow.
     */
    public void setShadow(int side, Drawable drawable) {
        setDrawerShadow(drawable, side);
    }

    @SuppressWarnings("unused")
    public void setClosePolicy(int policy, int side) {
    }

    @Override
    public final boolean isSidebarOpen() {
        return isDrawerOpen(Gravity.START);
    }

    @Override
    public final boolean isSidebarClosed() {
        // Checks only the START drawer; an open right drawer does not affect the result.
        return !isDrawerOpen(Gravity.START);
    }

    public void setRightMenuEnabled(boolean enabled) {
        rightMenuEnabled = enabled;
        // Enabling resizes child 2 right away; disabling leaves its width as it was.
        if (rightMenuEnabled) setRightDrawer(getChildAt(2));
    }

    public void setMenuOpened(int side) {
        // Locking open forces the drawer open, and unlocking then lets the user close it again;
        // this also unlocks a side that setSwipeEnabled(false) had locked.
        setDrawerLockMode(LOCK_MODE_LOCKED_OPEN, side);
        setDrawerLockMode(LOCK_MODE_UNLOCKED, side);
    }

    @Override
    public void setMenuClosed(int side) {
        // Same lock-then-unlock pattern, leaving the drawer closed but swipeable, even if swiping
        // had been disabled.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, side);
        setDrawerLockMode(LOCK_MODE_UNLOCKED, side);
    }

    @Override
    public void setDrawerListener(DrawerListener listener) {
        // With a chain head present, every listener, decorator or not, is attached to the chain's
        // tail instead of replacing the registered head.
        if (decorator != null) {
            decorator.setDelegate(listener);
        } else {
            super.setDrawerListener(listener);
            // Only a decorator can become the chain head; a plain listener set here is registered
            // directly and decorator stays null.
            if (listener instanceof DrawerListenerDecorator) {
                decorator = DrawerListenerDecorator.class.cast(listener);
            }
        }
    }

    /**
     * Base link of the listener chain: each callback is forwarded to the delegate when one is set,
     * and a null delegate ends the chain. Subclasses do their own work and then call super to
     * continue.
     */
    public static abstract class DrawerListenerDecorator implements DrawerListener {
        private DrawerListener delegate = null;

        protected DrawerListenerDecorator() {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (delegate != null) {
                delegate.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (delegate != null) {
                delegate.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (delegate != null) {
                delegate.onDrawerClosed(drawerView);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (delegate != null) {
                delegate.onDrawerStateChanged(newState);
            }
        }

        // appends the listener at the end of the decorator chain
        final void setDelegate(DrawerListener listener) {
            // Walks past delegates that are decorators, so a plain listener at the tail is
            // overwritten; e.g. tracking -> push -> L1 becomes tracking -> push -> L2 after
            // setDelegate(L2).
            DrawerListenerDecorator decorator = this;
            while (decorator.delegate instanceof DrawerListenerDecorator) {
                decorator = DrawerListenerDecorator.class.cast(decorator.delegate);
            }
            decorator.delegate = listener;
        }
    }

    /**
     * Reports each open and close to Analytics as PAN if the user dragged since the last report,
     * otherwise TAP, then clears the flag.
     */
    private class TrackingDrawerListenerDecorator extends DrawerListenerDecorator {
        private boolean panned = false;

        TrackingDrawerListenerDecorator() { }

        @Override
        public final void onDrawerOpened(View drawerView) {
            Analytics analytics = Analytics.getInstance();
            analytics.trackSidebarVisibility(true, panned ? Analytics.Action.PAN : Analytics.Action.TAP,
                    Analytics.Dest.NAVIGATION_SIDEBAR);
            panned = false;
            // Tracking is recorded before the rest of the chain hears the event.
            super.onDrawerOpened(drawerView);
        }

        @Override
        public final void onDrawerClosed(View drawerView) {
            Analytics analytics = Analytics.getInstance();
            analytics.trackSidebarVisibility(false, panned ? Analytics.Action.PAN : Analytics.Action.TAP,
                    Analytics.Dest.NAVIGATION_SIDEBAR);
            panned = false;
            super.onDrawerClosed(drawerView);
        }

        @Override
        public final void onDrawerStateChanged(int newState) {
            // A drag marks the next open or close as PAN; e.g. the user drags the drawer open (PAN
            // reported), and a later closeSidebar() call is reported as TAP.
            if (newState == DrawerLayout.STATE_DRAGGING) {
                panned = true;
            }
            super.onDrawerStateChanged(newState);
        }
    }

    /**
     * Slides content child 0 along with the drawer: the drawer width times the offset, negated when
     * the drawer sits on the right, with RTL detected only on API 17 and later.
     */
    private class PushContentDrawerListenerDecorator extends DrawerListenerDecorator {
        @Override
        public final void onDrawerSlide(View drawerView, float slideOffset) {
            // Layout direction is only read on API 17 and later; older devices are treated as
            // left-to-right.
            boolean isRtl = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isRtl = drawerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            }
            int gravity = GravityCompat.getAbsoluteGravity(
                    ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity,
                    isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);
            // A right-hand drawer pushes content leftwards; e.g. a 300 px right drawer at offset
            // 0.5 gives x = 300*0.5*-1 = -150.
            final int direction =
                    (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? -1 : 1;
            float x = drawerView.getWidth() * slideOffset * direction;
            ObjectAnimator animator = ObjectAnimator.ofFloat(SidebarDrawerLayout.this.getChildAt(0),
                    "translationX", x);
            // Zero duration applies the translation immediately on every slide callback.
            animator.setDuration(0);
            animator.start();
            super.onDrawerSlide(drawerView, slideOffset);
        }
    }
}
