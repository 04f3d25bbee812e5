/*
 * Turns AbsListView's item-index scroll callbacks into a pixel scroll offset and forwards it to an
 * optional IScrollable.OnScrollListener. The constructor registers this object as the list's
 * scroll listener. onScroll grows a list of cumulative item heights up to the last visible item.
 * On-screen children are measured directly, and items above the visible range are measured once
 * per view type. offsetY is the cumulative height above the first visible item minus that child's
 * top. onScrollStateChanged turns state transitions into begin and end callbacks that use the
 * stored offset.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class AbsListViewScroller implements IScrollable, AbsListView.OnScrollListener {
    private IScrollable.OnScrollListener mOnScrollListener;
    private int mLastScrollState = SCROLL_STATE_IDLE;
    private int offsetY;
    /**
     * Running totals: entry i is the combined height of items 0..i, so entry firstVisibleItem-1 is
     * the distance from the list top to the first visible item.
     */
    private ArrayList<Integer> mViewHeights;
    /**
     * One measured height per adapter view type, reused for every off-screen item of that type.
     */
    private SparseIntArray mViewHeightForType;

    /**
     * Replaces any scroll listener already set on the list view.
     */
    public AbsListViewScroller(AbsListView listView) {
        listView.setOnScrollListener(this);
    }

    @Override
    public IScrollable.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    @Override
    public int getScrollY() {
        return offsetY;
    }

    @Override
    public void onScroll(final AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list leaves offsetY unchanged and fires no callbacks.
        if (totalItemCount > 0) {
            if (mViewHeights == null) {
                mViewHeights = new ArrayList<>(totalItemCount);
            }
            if (mViewHeightForType == null) {
                mViewHeightForType = new SparseIntArray();
            }
            int heightIndex = 0;
            // Only appends entries, so an item's height is recorded once and kept until reset.
            while (mViewHeights.size() < firstVisibleItem + visibleItemCount) {
                int height = 0;
                // Negative when the next item to record lies above the visible range, for example
                // after a jump past items never measured; otherwise it indexes the visible
                // children.
                int viewVisibleIndex = mViewHeights.size() - firstVisibleItem;
                if (viewVisibleIndex < 0) {
                    // Item is off screen: measure one view per view type and reuse its height
                    final ListAdapter adapter = absListView.getAdapter();
                    int viewType = adapter.getItemViewType(mViewHeights.size());
                    Integer h = mViewHeightForType.indexOfKey(viewType) >= 0 ? mViewHeightForType.get(viewType) : null;
                    if (h == null) {
                        View view = adapter.getView(mViewHeights.size(), null, absListView);
                        // Zero measure specs mean UNSPECIFIED in both directions, so this is the
                        // view's natural height.
                        view.measure(0, 0);
                        h = view.getMeasuredHeight();
                        mViewHeightForType.put(viewType, h);
                    }
                    height += h;
                } else {
                    height += absListView.getChildAt(viewVisibleIndex).getHeight();
                }
                // The first entry is the item's own height; each later entry adds to the previous
                // total.
                if (mViewHeights.size() == 0) {
                    mViewHeights.add(height);
                } else {
                    mViewHeights.add(mViewHeights.get(mViewHeights.size() - 1) + height);
                }
            }
            View view = absListView.getChildAt(heightIndex);
            int tmpOffsetY = 0;
            if (view != null) {
                // Example: totals [100, 250, 400], firstVisibleItem 2 with top -30 gives 250 -
                // (-30) = 280.
                tmpOffsetY = (firstVisibleItem == 0 ? 0 : mViewHeights.get(firstVisibleItem - 1)) - view.getTop();
            }
            offsetY = tmpOffsetY;
            if (mOnScrollListener != null) {
                // When every item fits on screen and the offset is zero or less, the listener gets
                // onOverScrolled(false) before onScroll.
                if (visibleItemCount >= totalItemCount) {
                    if (tmpOffsetY <= 0) {
                        mOnScrollListener.onOverScrolled(false);
                    }
                }
                // Passes the computed offsetY.
                mOnScrollListener.onScroll(this, 0, offsetY);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Begin fires only when leaving idle, so a touch scroll that turns into a fling reports a
        // single begin; the end callback passes zero velocity.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollEnd(this, 0, offsetY, 0.0f);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                if (mLastScrollState == SCROLL_STATE_IDLE) {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollBegin(this, 0, offsetY);
                    }
                }
                break;
        }
        mLastScrollState = scrollState;
    }

    /**
     * The next onScroll remeasures from item 0; the per-type cache object is kept but emptied.
     */
    public void reset() {
        mViewHeights = null;
        offsetY = 0;
        if (mViewHeightForType != null) {
            mViewHeightForType.clear();
        }
    }

    @Override
    public void setOnScrollListener(IScrollable.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public boolean isScrollEnabled() {
        return true;
    }
}
