/*
 * Extends ScrollView to report scroll begin, progress, end, over-scroll and changes in real
 * scrollability to one OnScrollListener, and content height changes to a second listener. A scroll
 * session (mIsScrolling) starts when a touch is intercepted or pressed, or when a smoothScrollYTo
 * animation starts. On finger lift it ends at once if vertical velocity is small. Otherwise a task
 * re-posted every 40 ms ends it at the first interval with no scroll change. A new press during a
 * session cancels the pending end through mCancelEnd or by cancelling mAnim, so one session spans
 * both gestures. onLayout turns mIsScrollable off while the superclass lays out, so layout-driven
 * scrollTo calls are ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Keep;

import com.yahoo.mobile.client.android.ecstore.ui.TabOverScrollGestureDetector;
import com.yahoo.mobile.client.android.libs.ecmix.ui.scrollable.ECSuperScrollable;

/**
 * Scroll view that reports scroll events via {@link ECSuperScrollable.OnScrollListener}.
 */
public class ObservableScrollView extends ScrollView implements ECSuperScrollable, TabOverScrollGestureDetector.OverScrollGestureListener {
    /**
     * While false, scrollTo does nothing and interception is refused; onLayout clears it only for
     * the duration of super.onLayout.
     */
    private boolean mIsScrollable = true;
    private OnScrollListener mScrollViewListener = null;
    /**
     * Result of RealScrollable from the last layout, kept so a change can be reported.
     */
    private boolean mIsRealScrollable = true;

    @Override
    public boolean isScrollEnabled() {
        return mIsScrollable && mIsRealScrollable;
    }


    /**
     * Absolute movement summed on each axis since ACTION_DOWN, plus the previous pointer position.
     */
    private float xDistance, yDistance, lastX, lastY;
    private GestureDetector mScrollGestureDetector;

    @Override
    public final void onGestureOverScrolled(boolean overScroll) {
        if (mScrollViewListener != null) {
            mScrollViewListener.onOverScrolled(overScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the content fits, the ScrollView cannot scroll, so events go to a lazily created
        // over-scroll detector; this happens before the scrollable check.
        boolean overSize = getChildAt(0) != null && getChildAt(0).getHeight() > getHeight();
        if(!overSize) {
            if (mScrollGestureDetector == null) {
                mScrollGestureDetector = new TabOverScrollGestureDetector(getContext(), this, this);
            }
            mScrollGestureDetector.onTouchEvent(ev);
        }

        if (!mIsScrollable) {
            return false;
        }

        // Example: a move of 30 px right and 10 px down gives xDistance 30 > yDistance 10, so
        // interception is refused and super.onInterceptTouchEvent is skipped for that event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // leave mostly horizontal drags to other views
                if(xDistance > yDistance) {
                    return false;
                }
        }
        // On interception, a running session has its pending end cancelled, or its animation
        // stopped; otherwise a new session starts and is reported.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept) {
            if (mIsScrolling) {
                if (mAnim == null) {
                    // Makes the next run of the pending end task return without reporting an end,
                    // keeping the session open.
                    mCancelEnd = true;
                } else {
                    // The cancel callback sets mAnimCancelled, so the animator's end callback
                    // reports no end.
                    mAnim.cancel();
                    mAnim = null;
                }
            } else {
                mIsScrolling = true;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollBegin(this, getScrollX(), getScrollY());
                }
            }
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Saving and restoring the flag around super.onLayout makes scrollTo ignore calls made
        // during layout.
        boolean isScrollable = mIsScrollable;
        // ignore scrollTo calls during layout
        mIsScrollable = false;
        super.onLayout(changed, l, t, r, b);
        mIsScrollable = isScrollable;
        if (getChildCount() > 0) {
            int height = getChildAt(0).getHeight();
            // mOldContentHeight is updated only when a listener is set, so the first report after
            // setting one starts from 0 or a stale value, e.g. (0, 1200).
            if (height != mOldContentHeight && mContentHightChangedListener != null) {
                mContentHightChangedListener.onContentHeightChanged(this, mOldContentHeight, height);
                mOldContentHeight = height;
            }
        }

        // Runs after mIsScrollable is restored, so the real flag is used.
        boolean realScrollable = RealScrollable();
        if (realScrollable != mIsRealScrollable && mScrollViewListener != null) {
            mScrollViewListener.onScrollEnableChanged(this, realScrollable);
        }
        mIsRealScrollable = realScrollable;
    }

    /**
     * Example: height 800, child bottom 780, padding 10, margin 20 gives 810 > 800, so it can
     * scroll.
     */
    private boolean RealScrollable() {
        if (!mIsScrollable || getChildCount() == 0) {
            return false;
        }
        View childView = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
        return childView.getBottom() + getPaddingBottom() + lp.bottomMargin > getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Progress is reported only inside a session; mHasScrolled is set either way and tells the
        // end task the position moved in its last interval.
        if (mScrollViewListener != null && mIsScrolling) {
            mScrollViewListener.onScroll(this, l, t);
        }
        mHasScrolled = true;
    }


    /**
     * Reused for every gesture and cleared after each lift; only ACTION_MOVE events are added.
     */
    private VelocityTracker mTracker = VelocityTracker.obtain();
    private boolean mHasScrolled;
    private Runnable mScrollTask;
    private boolean mIsScrolling;
    private boolean mCancelEnd;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        // A press during a session cancels the pending end or the animation instead of starting a
        // new session.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mIsScrolling) {
                if (mAnim == null) {
                    mCancelEnd = true;
                } else {
                    mAnim.cancel();
                    mAnim = null;
                }
                if (getChildCount() == 0) {
                    return false;
                }
            } else {
                mIsScrolling = true;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollBegin(this, getScrollX(), getScrollY());
                }
            }
            return result;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mTracker.addMovement(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mCancelEnd = false;
            // Units of 1 ms give pixels per millisecond, so 0.1 means 100 pixels per second; e.g.
            // 0.05 ends the session immediately.
            mTracker.computeCurrentVelocity(1);
            float vy = mTracker.getYVelocity();
            final float yVelocity =vy;
            if(Math.abs(vy) < 0.1) {
                mIsScrolling = false;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollEnd(this, getScrollX(), getScrollY(), mTracker.getYVelocity());
                }
            } else {
                // The task re-posts itself while onScrollChanged keeps firing; the first 40 ms
                // window without a scroll reports the end with the lift velocity.
                mHasScrolled = false;
                mScrollTask = () -> {
                    if (mCancelEnd) {
                        mCancelEnd = false;
                        return;
                    }
                    if (!mHasScrolled) {
                        mIsScrolling = false;
                        if (mScrollViewListener != null) {
                            mScrollViewListener.onScrollEnd(ObservableScrollView.this, getScrollX(), getScrollY(), yVelocity);
                        }
                    } else {
                        mHasScrolled = false;
                        postDelayed(mScrollTask, 40);
                    }
                };

                // set a delay
                postDelayed(mScrollTask, 40);
            }
            // Clearing keeps this gesture's movements out of the next velocity.
            mTracker.clear();
        }
        return result;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mIsScrollable) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    public OnScrollListener getOnScrollListener() {
        return mScrollViewListener;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private ObjectAnimator mAnim;
    private boolean mAnimCancelled;

    /**
     * No animation or callbacks when already at the target.
     */
    public void smoothScrollYTo(int toY) {
        if (toY == getScrollY()) {
            return;
        }

        if (mAnim != null) {
            // The cancel and end callbacks of the old animator run during this call, before
            // mAnimCancelled is reset, so the old animator reports no end.
            mAnim.cancel();
        }
        // The property name maps to setAnimatorScrollY and getAnimatorScrollY by reflection, which
        // is why they carry @Keep.
        mAnim = ObjectAnimator.ofInt(this, "animatorScrollY", getScrollY(), toY);
        mAnimCancelled = false;
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsScrolling = true;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollBegin(ObservableScrollView.this, getScrollX(), getScrollY());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimCancelled) {
                    return;
                }
                mIsScrolling = false;
                mAnim = null;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollEnd(ObservableScrollView.this, getScrollX(), getScrollY(), 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        if (getHeight() > 0) {
            // set time based on page height.
            long defaultDuration = 500;
            // Duration is 500 ms scaled by distance over view height, at least 0.2: height 1000
            // and distance 300 gives 150 ms, distance 100 gives 100 ms.
            float progress = (float) Math.abs(getScrollY() - toY) / getHeight();
            mAnim.setDuration((long) (defaultDuration * Math.max(progress, 0.2f)));
        } else {
            // Before the view has a height, the scroll is applied almost at once.
            mAnim.setDuration(10);
        }


        mAnim.start();
    }

    @SuppressWarnings("unused")
    @Keep
    public void setAnimatorScrollY(int scrollY) {
        // Horizontal position is forced to 0; goes through scrollTo, so it is ignored during
        // layout.
        scrollTo(0, scrollY);
    }

    @SuppressWarnings("unused")
    @Keep
    public int getAnimatorScrollY() {
        return getScrollY();
    }

    private OnContentHeightChangedListener mContentHightChangedListener;
    /**
     * Last content height reported to the listener.
     */
    private int mOldContentHeight;

    public void setOnContentHightChangedListener(OnContentHeightChangedListener listener) {
        mContentHightChangedListener = listener;
    }

    public OnContentHeightChangedListener getOnContentHightChangedListener() {
        return mContentHightChangedListener;
    }

    public interface OnContentHeightChangedListener {
        void onContentHeightChanged(ObservableScrollView view, int oldHeight, int newHeight);
    }
}
