/*
 * Hosts an ECViewPager inside an over-scroll container that can only be pulled past its end, and
 * only while the pager is on its last page. As the user drags, moveOverScrollView switches the
 * label and rotates the icon when the pull crosses mScrollThresholdToDoAction. On release,
 * resetOverScrollViewWithAnimation tells the listener whether that threshold was reached.
 * showReminderPreview bounces the view open by the reminder width and, once the runnable calls
 * back, schedules an eased return. onInterceptTouchEvent cancels that preview when the user drags
 * or the pager leaves its last page.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RectangularViewPagerOverScrollView extends AbsOverScrollView<ECViewPager> {

    private int mReminderViewWidth = 0;
    /**
     * Icon rotation in degrees while the pull is still short of the threshold; 180 flips it to
     * show that letting go will trigger the action.
     */
    private static final int ROTATION_FOR_PULL = 0;
    private static final int ROTATION_FOR_RELEASE = 180;
    /**
     * Duration in milliseconds of each icon flip.
     */
    private static final int ROTATION_DURATION = 200;
    /**
     * Set while a reminder preview may still be animating; onInterceptTouchEvent stops it and
     * clears it.
     */
    private SmoothScrollRunnable mReminderPreviewAnimationRunnable;

    public RectangularViewPagerOverScrollView(final Context context) {
        this(context, null);
    }

    public RectangularViewPagerOverScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ECViewPager createOverScrollView() {
        return new ECViewPager(getContext());
    }

    /**
     * Reuses the preview's own runnable and retargets it back to the start, but only if it is
     * still running, so a preview cancelled by a touch is not pulled back again. The listener is
     * cleared first so that finishing this return does not schedule yet another return.
     */
    private void scrollBackToStart(final SmoothScrollRunnable runnable) {
        if (runnable != null && runnable.isContinueRunning()) {
            runnable.setScrollAnimationListener(null);
            runnable.setInterpolator(new DecelerateInterpolator());
            runnable.setDuration(300L);
            runnable.reset(-getScrollX(), 0);
        }
    }

    private void scheduleScrollBackToStart(final long delay, final SmoothScrollRunnable runnable) {
        postDelayed(() -> {
            scrollBackToStart(runnable);
        }, delay);
    }

    @Override
    protected boolean canOverScrollAtEnd() {
        ViewPager viewPager = getOverScrollView();
        PagerAdapter adapter = viewPager.getAdapter();
        // Example: with 5 pages, over-scroll is allowed only when the current item is 4; an empty
        // or missing adapter never allows it.
        return adapter != null && adapter.getCount() > 0 && viewPager.getCurrentItem() == (adapter.getCount() - 1);
    }

    @Override
    protected boolean canOverScrollAtStart() {
        return false;
    }

    @Override
    protected void moveOverScrollView(float deltaX, float deltaY) {
        // The pull past the end arrives as a negative deltaX, so it is negated before the
        // comparison. With deltaX -120 and a threshold of 100, 120 >= 100 and the release label is
        // shown.
        boolean shouldReleaseToDoAction = ((int) -deltaX) >= mScrollThresholdToDoAction;
        if (shouldReleaseToDoAction) {
            mActionTextView.setText(mReleaseLabel);
            // Checking the current rotation means the flip animation starts only when the
            // threshold is crossed, not on every move event.
            if (mActionIcon.getRotation() == ROTATION_FOR_PULL) {
                mActionIcon.animate().rotation(ROTATION_FOR_RELEASE).setDuration(ROTATION_DURATION).start();
            }
        } else {
            mActionTextView.setText(mPullLabel);
            if (mActionIcon.getRotation() == ROTATION_FOR_RELEASE) {
                mActionIcon.animate().rotation(ROTATION_FOR_PULL).setDuration(ROTATION_DURATION).start();
            }
        }
        if (mOnOverScrollListener != null) {
            mOnOverScrollListener.onDisplayOverScrollView(shouldReleaseToDoAction);
        }

        super.moveOverScrollView(deltaX, deltaY);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        boolean shouldIntercept = super.onInterceptTouchEvent(ev);
        // The preview is dropped once the pager is no longer on its last page or a drag has begun.
        // When no drag is under way, the view is returned through the parent's reset, which
        // bypasses this class's override and so sends no release callback.
        if (mReminderPreviewAnimationRunnable != null && (!canOverScrollAtEnd() || mIsBeingDragged)) {
            mReminderPreviewAnimationRunnable.setContinueRunning(false);
            mReminderPreviewAnimationRunnable.setScrollAnimationListener(null);
            mReminderPreviewAnimationRunnable = null;
            if (!mIsBeingDragged) {
                super.resetOverScrollViewWithAnimation(-getScrollX(), 0);
            }
        }
        return shouldIntercept;
    }

    @Override
    protected void resetOverScrollViewWithAnimation(float deltaX, float deltaY) {
        // Uses the same threshold test as moveOverScrollView. When the threshold is reached, the
        // view is not reset here and is left open for the listener to act on.
        boolean shouldReleaseToDoAction = ((int) -deltaX) >= mScrollThresholdToDoAction;
        if (mOnOverScrollListener != null) {
            if (shouldReleaseToDoAction) {
                mOnOverScrollListener.onReleaseOverScrollView(true);
            } else {
                mOnOverScrollListener.onReleaseOverScrollView(false);
                super.resetOverScrollViewWithAnimation(deltaX, deltaY);
            }
        }
    }

    public void setOnOverScrollEventListener(final OnOverScrollListener overScrollListener) {
        mOnOverScrollListener = overScrollListener;
    }

    /**
     * Bounces the view out by the reminder width over one second, then waits autoResetDelay ms
     * before easing back to the start.
     */
    public void showReminderPreview(final long autoResetDelay) {
        // The animation runs from the current scroll position to minus the reminder width, over
        // 1000 ms with a bounce.
        mReminderPreviewAnimationRunnable = new SmoothScrollRunnable(this, getScrollX(), -getReminderViewWidth(), 1000L, new BounceInterpolator());
        mReminderPreviewAnimationRunnable.setScrollAnimationListener((SmoothScrollRunnable runnable) -> {
            scheduleScrollBackToStart(autoResetDelay, runnable);
        });
        setOverScrollViewWithAnimation(mReminderPreviewAnimationRunnable);
    }

}
