/*
 * Fills the fragment's swipe-refresh layout and recycler view from the inflated root by id, and
 * unbind sets both back to null. Unbind may run only once: clearing target makes a second call
 * throw IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECAllNewArrivalsFromFavoriteSellersFragment_ViewBinding implements Unbinder {
    private ECAllNewArrivalsFromFavoriteSellersFragment target;

    public ECAllNewArrivalsFromFavoriteSellersFragment_ViewBinding(ECAllNewArrivalsFromFavoriteSellersFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name goes into that error.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mContentRv = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'mContentRv'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        ECAllNewArrivalsFromFavoriteSellersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSwipeRefreshLayout = null;
        target.mContentRv = null;
    }
}
