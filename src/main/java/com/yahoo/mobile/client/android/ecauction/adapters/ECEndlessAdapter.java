/*
 * Wraps a list adapter with the endless-list pending row and hands the loading of more items to a
 * ListDataStatusListener instead of loading them itself.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.endless.EndlessAdapter;

public class ECEndlessAdapter extends EndlessAdapter {
    public static final String TAG = "ECEndlessAdapter";

    private ListDataStatusListener mListener;
    private boolean mEndlessLoadingLayoutVisible = true;

    public ECEndlessAdapter(Activity activity, ListAdapter listAdapter, ListDataStatusListener
        listener) {
        super(activity, listAdapter);
        // Makes cacheInBackground run without a background task, so the listener is called
        // directly.
        setRunInBackground(false);
        mListener = listener;
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        // List Data not ready, load more items
        if (mListener != null && !mListener.isDataReady()) {
            mListener.startLoadMoreItems();
            // Returning true keeps the pending row in place while the listener loads. Returning
            // false, which also happens once the listener is cleared, tells EndlessAdapter that
            // nothing more is coming.
            return true;
        }

        return false;
    }

    @Override
    protected void appendCachedData() {
        // Don't append anything here.
    }

    public void clearDataStatusListener() {
        mListener = null;
    }

    /**
     * Hides or shows the pending row at the end of the list; loading more still happens.
     */
    public void setEndlessLoadingLayoutVisibility(boolean visible) {
        mEndlessLoadingLayoutVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View view = super.getPendingView(parent);
        view.setVisibility(mEndlessLoadingLayoutVisible ? View.VISIBLE : View.GONE);
        return view;
    }

}
