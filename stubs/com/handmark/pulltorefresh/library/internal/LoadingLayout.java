/*
 * Stand-in for com.handmark.pulltorefresh.library.internal.LoadingLayout (the Android-PullToRefresh
 * library, not served by a Maven registry here): the loading indicator shown in the pull-to-refresh
 * header and, on its own, as a loading view in layouts. It holds a spinner that fades in with the
 * pull and follows the header state.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingLayout extends FrameLayout {

    private final ProgressBar mSpinner;
    private PullToRefreshBase.State mState = PullToRefreshBase.State.INITIAL;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public PullToRefreshBase.State getState() {
        return mState;
    }

    /**
     * The header's height, which is the pull distance needed to refresh.
     */
    public final int getContentSize() {
        return getHeight();
    }

    /**
     * Follows the pull: scaleOfLayout is the pulled distance over the content size (1 = fully shown).
     */
    public void onPull(float scaleOfLayout) {
        mSpinner.setAlpha(Math.max(0f, Math.min(1f, scaleOfLayout)));
    }

    public void pullToRefresh() {
        mState = PullToRefreshBase.State.PULL_TO_REFRESH;
    }

    public void releaseToRefresh() {
        mState = PullToRefreshBase.State.RELEASE_TO_REFRESH;
        mSpinner.setAlpha(1f);
    }

    public void refreshing() {
        mState = PullToRefreshBase.State.REFRESHING;
        mSpinner.setAlpha(1f);
    }

    public void refreshComplete() {
        mState = PullToRefreshBase.State.REFRESH_COMPLETE;
    }

    /**
     * Back to the initial state with the spinner fully shown.
     */
    public void reset() {
        mState = PullToRefreshBase.State.INITIAL;
        mSpinner.setAlpha(1f);
    }
}
