/*
 * Scrolls a PopularHitListRecyclerView so a given position ends at the top, using the same rule as
 * the list's observer; view and position must be set before run.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

class ScrollRunnable implements Runnable {
    PopularHitListRecyclerView view;
    int position;
    public void run() {
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager ll = (LinearLayoutManager)view.getLayoutManager();
            int firstVisibleItem = ll.findFirstVisibleItemPosition();
            int lastVisibleItem = ll.findLastVisibleItemPosition();

            // break the long slide
            if (position > firstVisibleItem && position <=  lastVisibleItem) {
                // A visible target after the first is scrolled by its child's top; any other
                // target uses smoothScrollToPosition.
                view.smoothScrollBy(0, view.getChildAt(position - firstVisibleItem).getTop());

            } else {
                view.smoothScrollToPosition(position);
            }
        }
    }
};
