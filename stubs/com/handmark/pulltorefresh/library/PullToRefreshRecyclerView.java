/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshRecyclerView (a RecyclerView
 * extension of the Android-PullToRefresh library, not served by a Maven registry here):
 * pull-to-refresh around a RecyclerView; subclasses say when its first or last item is in view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public abstract class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    /**
     * Whether the first item is fully in view.
     */
    protected abstract boolean isFirstItemVisible();

    /**
     * Whether the last item is fully in view.
     */
    protected abstract boolean isLastItemVisible();

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }
}
