/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (the Android-PullToRefresh
 * library, not served by a Maven registry here): pull-to-refresh around a ListView, with an
 * optional second loading layout (set by the app, e.g. inside a list header) that mirrors the
 * pull header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private LoadingLayout mShadowLoadingLayout;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    /**
     * A loading layout that follows the pull header's state and pull progress.
     */
    public void setShadowLoadingLayout(LoadingLayout shadowLoadingLayout) {
        mShadowLoadingLayout = shadowLoadingLayout;
    }

    @Override
    protected LoadingLayout getExtraLoadingLayout() {
        return mShadowLoadingLayout;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        // The framework list id lets ListActivity and ListFragment find this list.
        lv.setId(android.R.id.list);
        return lv;
    }

    /**
     * A ListView whose setEmptyView goes through the container.
     */
    protected class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
