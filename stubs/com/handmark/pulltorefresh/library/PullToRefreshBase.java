/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (the Android-PullToRefresh
 * library, not served by a Maven registry here): a vertical container hosting a refreshable view
 * with a loading header above it (and a footer below for pulls from the end). When the view is
 * at its start (or end), a vertical drag scrolls the container to reveal the header; releasing
 * past the header's height holds the header in view and calls the OnRefreshListener, and
 * onRefreshComplete() scrolls it away again.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    static final int LOADING_LAYOUT_HEIGHT_DP = 64;

    /**
     * The directions in which the view can be pulled.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * The states of the loading header.
     */
    public enum State {
        /**
         * This stub's states differ from the library's. The library has RESET where this stub has
         * INITIAL, plus MANUAL_REFRESHING and OVERSCROLLING, and it has no REFRESH_COMPLETE.
         */
        INITIAL,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        REFRESH_COMPLETE
    }

    /**
     * Told when the user has pulled far enough and let go.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    protected T mRefreshableView;

    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingLayoutHeight;
    private final int mTouchSlop;

    private Mode mMode;
    private Mode mCurrentMode;
    private State mState = State.INITIAL;
    private OnRefreshListener mOnRefreshListener;

    private boolean mIsBeingDragged = false;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // This stub never reads a mode from the attribute set and always starts in
        // PULL_FROM_START, while the library takes the mode from the view's XML attributes when
        // one is given.
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mMode = mode;
        mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub gives the header and footer a fixed height of 64 dp, which also serves as the
        // pull distance needed to refresh. The library instead sizes its loading layouts from the
        // view's maximum pull and takes the refresh threshold from the header's content size.
        mLoadingLayoutHeight = Math.round(LOADING_LAYOUT_HEIGHT_DP
                * context.getResources().getDisplayMetrics().density);

        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
        super.addView(mRefreshableViewWrapper, -1,
                new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
        // The header and footer sit just outside the visible area until the view is pulled.
        setPadding(getPaddingLeft(), -mLoadingLayoutHeight, getPaddingRight(), -mLoadingLayoutHeight);
    }

    /**
     * Creates the view that is pulled and refreshed.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its start, so that pulling from the start may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the view shows its end, so that pulling from the end may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * The height of the loading header, which is the pull distance needed to refresh.
     */
    protected final int getHeaderHeight() {
        return mLoadingLayoutHeight;
    }

    /**
     * A further loading layout that mirrors the header, or null.
     */
    protected LoadingLayout getExtraLoadingLayout() {
        return null;
    }

    /**
     * Ends a refresh: the header scrolls out of view and returns to its initial state.
     */
    public final void onRefreshComplete() {
        if (!isRefreshing()) {
            return;
        }
        // The library goes straight to RESET here. This stub instead passes through
        // REFRESH_COMPLETE and reaches INITIAL only when the scroll back to 0 finishes.
        setState(State.REFRESH_COMPLETE);
        smoothScrollTo(0, new Runnable() {
            @Override
            public void run() {
                setState(State.INITIAL);
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (isRefreshing()) {
                    // The view does not scroll while it refreshes.
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float x = event.getX();
                    final float diff = y - mLastMotionY;
                    if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(x - mLastMotionX)) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        // This stub always swallows touches during a refresh. The library does this only while
        // scrolling during refresh is left disabled, which is its default, and a setter can turn
        // it on.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING);
                    } else {
                        smoothScrollTo(0, null);
                        setState(State.INITIAL);
                    }
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    private LoadingLayout currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void pullEvent() {
        final int newScrollValue;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        final int maximumPull = Math.round(getHeight() / FRICTION);
        scrollTo(0, Math.max(-maximumPull, Math.min(maximumPull, newScrollValue)));

        if (newScrollValue != 0) {
            final float scale = Math.abs(newScrollValue) / (float) mLoadingLayoutHeight;
            currentLoadingLayout().onPull(scale);
            LoadingLayout extra = getExtraLoadingLayout();
            if (extra != null) {
                extra.onPull(scale);
            }
            if (mState != State.PULL_TO_REFRESH && mLoadingLayoutHeight >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && mLoadingLayoutHeight < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = currentLoadingLayout();
        LoadingLayout extra = getExtraLoadingLayout();
        switch (state) {
            case INITIAL:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                if (extra != null) {
                    extra.reset();
                }
                mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                if (extra != null) {
                    extra.pullToRefresh();
                }
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                if (extra != null) {
                    extra.releaseToRefresh();
                }
                break;
            case REFRESHING:
                layout.refreshing();
                if (extra != null) {
                    extra.refreshing();
                }
                // The header stays in view while the refresh runs.
                int target = mCurrentMode == Mode.PULL_FROM_END ? mLoadingLayoutHeight : -mLoadingLayoutHeight;
                smoothScrollTo(target, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    }
                });
                break;
            case REFRESH_COMPLETE:
                layout.refreshComplete();
                if (extra != null) {
                    extra.refreshComplete();
                }
                break;
            default:
                break;
        }
    }

    private void smoothScrollTo(int scrollValue, final Runnable onFinished) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        if (onFinished != null) {
            mScrollAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) {
                        onFinished.run();
                    }
                }
            });
        }
        mScrollAnimator.start();
    }
}
