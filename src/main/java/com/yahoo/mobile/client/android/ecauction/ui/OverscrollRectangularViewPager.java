/*
 * Wraps a view pager so that dragging left past the last page reveals a reminder panel with a text
 * and an arrow icon to its right. The panel's measured width sets how far a drag must go before
 * release reports a launch to the registered OnOverscrollHandler instead of scrolling back.
 * startAutoReturn plays a bounce that shows the panel and, after a pause, slides it back. Any
 * touch that starts an overscroll, or that finds the pager off its last page, cancels that
 * animation.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;

public class OverscrollRectangularViewPager extends OverscrollContainer {
    public interface OnOverscrollHandler {
        /**
         * Called on every scroll step with whether the offset has passed the trigger distance.
         */
        void onShowOverscrollView(boolean show);

        /**
         * Called on release. It receives true when the trigger distance was passed, and then no
         * scroll-back runs; otherwise it receives false just before scrolling back.
         */
        void onResetOverscrollView(boolean launch);
    }

    protected TextView reminderText;
    protected int actionWidth = 0;
    /**
     * Panel width plus reminderPadding. Scroll distances at or beyond this value show the release
     * text.
     */
    protected int triggerDistance;
    protected ImageView reminderIcon;
    protected OnOverscrollHandler overscrollHandler;
    protected int reminderPadding;
    /**
     * The running auto-return animation, or null once a touch has cancelled it.
     */
    protected SmoothScrollRunnable scrollRunnable;
    protected String hintText;
    protected String releaseText;
    protected int textColor;
    protected int backgroundColor;

    @Override
    protected View createOverscrollView() {
        // Runs from the superclass constructor, before this class's fields are set.
        return createPager();
    }

    public OverscrollRectangularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.OverscrollRectangularViewPager, 0, 0);
            try {
                // Reads by index: 1 is the hint text, 2 the release text, 0 the padding (8dp by
                // default), 3 the background (black by default) and 4 the text colour (text_gray
                // by default).
                hintText = a.getString(1);
                releaseText = a.getString(2);
                reminderPadding = a.getDimensionPixelSize(0
                        , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                backgroundColor = a.getColor(3
                        , getResources().getColor(R.color.black));
                textColor = a.getColor(4
                        , getResources().getColor(R.color.text_gray));
            } finally {
                a.recycle();
            }
        } else {
            // Without attributes the same defaults apply, and both texts stay null.
            reminderPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            backgroundColor = getResources().getColor(R.color.black);
            textColor = getResources().getColor(R.color.text_gray);
        }

        // init over scroll view.
        View overscrollView = LayoutInflater.from(getContext()).inflate(R.layout.overscroll_action_reminder, null, false);
        this.reminderText = (TextView) overscrollView.findViewById(R.id.tv_reminder);
        this.reminderIcon = (ImageView) overscrollView.findViewById(R.id.iv_reminder);
        // Unspecified specs give the panel's natural width. For example, a 120px panel with 8dp
        // padding at density 2 gives a trigger distance of 136.
        overscrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        actionWidth = overscrollView.getMeasuredWidth();
        triggerDistance = actionWidth + reminderPadding;
        overscrollView.setBackgroundColor(backgroundColor);
        reminderText.setTextColor(textColor);
        // Added after the screen-wide pager, so it shows only when the container is scrolled.
        addView(overscrollView, new LayoutParams(actionWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public OverscrollRectangularViewPager(Context context) {
        this(context, null);
    }


    public final void startAutoReturn() {
        // Targets offset -actionWidth, which setScrollOffset turns into scrollX actionWidth,
        // showing the whole panel with a bounce over 1000 ms.
        this.scrollRunnable = new SmoothScrollRunnable(this, this.getScrollX(), -this.actionWidth, 1000, new BounceInterpolator());
        this.scrollRunnable.listener = new SmoothScrollRunnable.ScrollAnimationListener() {
            @Override
            public final void onAnimationEnd(final SmoothScrollRunnable runnable) {
                // After the bounce, the runnable waits 1.5 s and is then reused to decelerate from
                // the current scroll back to 0 over 300 ms. Resetting startTime restarts its
                // timing, and clearing the listener keeps this from repeating. A cancelled
                // runnable has continuous set to false and is skipped.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (runnable != null && runnable.continuous) {
                            runnable.listener = null;
                            runnable.interpolator = new DecelerateInterpolator();
                            runnable.duration = 300;
                            int fromValue = -getScrollX();
                            OverscrollContainer<?> container = runnable.containerRef.get();
                            if (container != null) {
                                runnable.startValue = fromValue;
                                runnable.endValue = 0;
                                runnable.startTime = -1;
                                ViewCompat.postOnAnimation(container, runnable);
                            }
                        }
                    }
                }, 1500);
            }
        };
        setOverscrollViewWithAnimation(this.scrollRunnable);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = super.onInterceptTouchEvent(event);

        /**
         * Make sure that the over-scroll animation won't affect the action.
         */
        if (this.scrollRunnable != null && (!this.canOverscroll() || this.overscrolling)) {
            this.scrollRunnable.continuous = false;
            this.scrollRunnable.listener = null;
            this.scrollRunnable = null;

            if (!this.overscrolling) {
                // Negating scrollX turns it back into an offset, because setScrollOffset negates
                // again.
                super.animateBack(-this.getScrollX(), 0);
            }
        }

        return handled;
    }

    @Override
    protected boolean canOverscroll() {
        ViewPager pager = (ViewPager) getOverscrollView();
        PagerAdapter adapter = pager.getAdapter();
        // Allowed only on the last page of a non-empty adapter; with 5 pages, that is item 4.
        return (adapter != null && adapter.getCount() > 0
                && pager.getCurrentItem() == adapter.getCount() - 1);
    }

    protected ECViewPager createPager() {
        return new ECViewPager(getContext());
    }

    @Override
    protected final void setScrollOffset(float x, float y) {
        // For example, x = -140 with a triggerDistance of 136 counts as past the trigger.
        boolean toDetail = (int) -x >= this.triggerDistance;
        if (toDetail) {
            this.reminderText.setText(this.releaseText);
            // The icon turns only from a rest angle, so repeated scroll steps do not restart the
            // 200 ms rotation.
            if (this.reminderIcon.getRotation() == 0) {
                this.reminderIcon.animate().rotation(180)
                        .setDuration(200)
                        .start();
            }
        } else {
            this.reminderText.setText(this.hintText);
            if (this.reminderIcon.getRotation() == 180) {
                this.reminderIcon.animate().rotation(0)
                        .setDuration(200)
                        .start();
            }
        }

        if (overscrollHandler != null) {
            overscrollHandler.onShowOverscrollView(toDetail);
        }
        super.setScrollOffset(x, y);
    }

    @Override
    protected final void animateBack(float offsetX, float y) {
        // Past the trigger, the handler is told to launch and the view stays scrolled out. Without
        // a handler, the view always scrolls back.
        if (this.overscrollHandler != null && (int) -offsetX >= this.triggerDistance) {
            this.overscrollHandler.onResetOverscrollView(true);
            return;
        }

        if (this.overscrollHandler != null) {
            this.overscrollHandler.onResetOverscrollView(false);
        }

        super.animateBack(offsetX, y);
    }

    public void setOnOverscrollEventListener(OnOverscrollHandler listener) {
        overscrollHandler = listener;
    }

}
