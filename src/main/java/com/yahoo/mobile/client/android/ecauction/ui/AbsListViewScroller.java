package com.yahoo.mobile.client.android.ecauction.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * AbsListViewScroller implements OnScrollListener and attach to a AbsListView for detecting
 * scrolling actions. AbsListViewScroller will invoke its IScrollable.OnScrollListener.
 */
public class AbsListViewScroller implements AbsListView.OnScrollListener, IScrollable {

    private ArrayList<Integer> itemBottoms;
    private SparseIntArray viewTypeHeights;
    private int scrollOffset;
    private IScrollable.OnScrollListener listener;

    public AbsListViewScroller(AbsListView listView) {
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Nothing is measured until the adapter reports items; an empty list leaves the cached
        // bottoms and the offset unchanged.
        if (totalItemCount <= 0) {
            return;
        }

        // Retrieving/measuring every item's height
        if (itemBottoms == null) {
            itemBottoms = new ArrayList<Integer>(totalItemCount);
        }
        if (viewTypeHeights == null) {
            viewTypeHeights = new SparseIntArray();
        }
        // itemBottoms[i] holds the cumulative bottom of item i, measured from the top of item 0.
        // Entries are only appended, never recomputed, so the heights of items above the screen
        // stay fixed once cached.
        while (itemBottoms.size() < firstVisibleItem + visibleItemCount) {
            int index = itemBottoms.size() - firstVisibleItem;
            int newItemHeight = 0;
            // A negative index means the item lies above the first attached child, so no laid-out
            // view exists for it.
            if (index < 0) {
                // The visible and loaded items (child views) have not enough items to cover the
                // current items on top of the first visible item. We need to retrieving the height
                // of the missing items from adapter.
                ListAdapter adapter = view.getAdapter();
                int itemViewType = adapter.getItemViewType(itemBottoms.size());
                // Heights are cached per view type, so the first measured item of a type stands in
                // for every later item of that type.
                int keyIndex = viewTypeHeights.indexOfKey(itemViewType);
                Integer newViewTypeHeight = keyIndex >= 0 ? viewTypeHeights.valueAt(keyIndex) : null;
                if (newViewTypeHeight == null) {
                    View newItemView = adapter.getView(itemBottoms.size(), null, view);
                    // An UNSPECIFIED spec gives the natural height; a view whose height depends on
                    // its width may be measured differently from its real row.
                    newItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    newItemHeight = newItemView.getMeasuredHeight();
                    viewTypeHeights.put(itemViewType, newItemHeight);
                } else {
                    newItemHeight = newViewTypeHeight.intValue();
                }
            } else {
                // The visible and loaded items is enough to measure the height of the items on top
                // of the first visible item.
                View newItemView = view.getChildAt(index);
                newItemHeight = newItemView.getHeight();
            }

            if (itemBottoms.size() == 0) {
                itemBottoms.add(Integer.valueOf(newItemHeight));
            } else {
                itemBottoms.add(Integer.valueOf(itemBottoms.get(itemBottoms.size() - 1).intValue()
                        + newItemHeight));
            }
        }

        View firstVisibleItemView = view.getChildAt(0);
        if (firstVisibleItemView == null) {
            scrollOffset = 0;
        } else {
            // The offset is the bottom of the item before the first visible one, minus the first
            // child's top. Example: bottoms [100, 250], firstVisibleItem 2, top -30 gives 250 + 30
            // = 280.
            scrollOffset = (firstVisibleItem == 0 ? 0 : itemBottoms.get(firstVisibleItem - 1))
                    - firstVisibleItemView.getTop();
        }

        if (listener != null) {
            // When every item fits on screen, listeners are told scrolling no longer applies,
            // instead of getting an offset.
            if (visibleItemCount >= totalItemCount) { 
                // All items are visible
                listener.onScrollableChanged(false);
            } else {
                listener.onScrollChanged(this, 0, scrollOffset);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            if (listener != null) {
                listener.onScrollStopped(this, 0, scrollOffset, 0);
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if (listener != null) {
                listener.onScrollStarted(this, 0, scrollOffset);
            }
            break;
        // Fling produces no start or stop callback; the idle state that follows it reports the
        // stop.
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        default:
            break;
        }
    }
}
