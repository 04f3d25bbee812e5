/*
 * Base for the stream layouts. A subclass supplies the item layout resource and the id of the
 * pull-to-refresh view, which findPullToRefreshView looks up in an inflated parent and makes
 * visible.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public abstract class ECMainFeedContentFragment$DiscoveryStreamBucketListView {
    protected int viewId;
    abstract public int getLayoutResId();

    public final PullToRefreshAdapterViewBase<?> findPullToRefreshView(View parentView) {
        PullToRefreshAdapterViewBase<?> view = (PullToRefreshAdapterViewBase<?>) ViewUtils.findViewById(parentView, viewId);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
