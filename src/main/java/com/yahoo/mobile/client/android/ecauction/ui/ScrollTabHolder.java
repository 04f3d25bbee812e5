/*
 * Contract for pager pages whose list position a holder can read and adjust; onScroll is
 * deprecated.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    int getFirstVisiblePosition();

    void adjustScroll(int scrollHeight);

    @Deprecated
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);
}
