/*
 * Stand-in for com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor (the
 * Android-PullToRefresh library, not served by a Maven registry here): lets the pull-to-refresh
 * container place the empty view itself and then hand it back to the list.
 */
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    /**
     * Calls the list's own setEmptyView, bypassing the container.
     */
    void setEmptyViewInternal(View emptyView);

    /**
     * The list's setEmptyView, routed to the container.
     */
    void setEmptyView(View emptyView);
}
