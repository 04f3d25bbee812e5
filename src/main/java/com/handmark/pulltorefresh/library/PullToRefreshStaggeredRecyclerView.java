/*
 * Tells the pull-to-refresh base class whether the list is at its start or end by checking which
 * item positions a staggered grid shows completely. Both checks share one helper that requires an
 * adapter and a StaggeredGridLayoutManager, and it throws otherwise. An empty adapter counts as
 * being at both ends.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * PullToRefreshRecyclerView whose layout manager must be a {@link StaggeredGridLayoutManager}.
 */
public class PullToRefreshStaggeredRecyclerView extends PullToRefreshRecyclerView {
    /**
     * Used as the prefix of the helper's exception message.
     */
    private static final String TAG = PullToRefreshStaggeredRecyclerView.class.getSimpleName();

    /**
     * Constructor
     * @param context Context
     */
    public PullToRefreshStaggeredRecyclerView(final Context context) {
        // The cast selects the AttributeSet constructor, because a bare null would match both it
        // and the Mode constructor.
        this(context, (AttributeSet) null);
    }

    /**
     * Constructor
     * @param context application context
     * @param mode to init refreshable view
     */
    public PullToRefreshStaggeredRecyclerView(final Context context, final Mode mode) {
        super(context, mode);
    }

    /**
     * Constructor
     * @param context application context
     * @param attrs attributes of view
     */
    public PullToRefreshStaggeredRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isFirstItemVisible() {
        return checkTargetItemVisible(true);
    }

    @Override
    protected boolean isLastItemVisible() {
        return checkTargetItemVisible(false);
    }

    /**
     * The isFirst flag picks which end to test, the position to look for, and which layout-manager
     * query is used.
     */
    private boolean checkTargetItemVisible(boolean isFirst) {
        boolean result = false;
        if (mRefreshableView.getAdapter() == null
                || !(mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            throw new IllegalArgumentException(TAG
                    + " : adapter can't be null and layoutManager should be the instance of"
                    + " StaggeredGridLayoutManager");
        }
        if (mRefreshableView.getAdapter().getItemCount() != 0) {
            // For example, with 10 items the target is 0 for the first check and 9 for the last.
            int target = isFirst ? 0 : mRefreshableView.getAdapter().getItemCount() - 1;
            StaggeredGridLayoutManager layoutManager =
                    (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
            int[] positions;
            if (isFirst) {
                // Passing null lets the layout manager allocate the array itself, with one entry
                // per span.
                positions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
            } else {
                positions = layoutManager.findLastCompletelyVisibleItemPositions(null);
            }
            // The result is true if any span shows the target completely; with 3 spans reporting
            // [0, 1, 2], the first-item check is true.
            for (int itemPosition : positions) {
                if (itemPosition == target) {
                    result = true;
                    break;
                }
            }
        } else {
            // With no items, both ends report visible, so a pull is allowed in either direction.
            result = true;
        }
        return result;
    }

}
