/*
 * Connects PopularLivesFragment to its layout: the constructor finds the swipe-refresh container,
 * the content RecyclerView and the start-live floating button by id and assigns them to the
 * fragment's fields, and unbind later sets all three back to null. A missing or mistyped view
 * fails at bind time, and unbinding twice throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class PopularLivesFragment_ViewBinding implements Unbinder {
    private PopularLivesFragment fragment;

    public PopularLivesFragment_ViewBinding(PopularLivesFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.mContentRv = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'mContentRv'", RecyclerView.class);
        fragment.mStartLiveBtn = Utils.findRequiredViewAsType(source, R.id.btn_start_live, "field 'mStartLiveBtn'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        PopularLivesFragment fragment = this.fragment;
        if(fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The stored fragment is cleared first, so a later unbind takes the "already cleared"
            // branch.
            this.fragment = null;

            fragment.mSwipeRefreshLayout = null;
            fragment.mContentRv = null;
            fragment.mStartLiveBtn = null;
        }
    }
}
