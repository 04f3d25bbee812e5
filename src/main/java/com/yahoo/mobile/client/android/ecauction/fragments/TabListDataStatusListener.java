/*
 * Bridge the endless adapter calls back into: it forwards requests for more items to the
 * fragment's tab listener for this tab and reads loading state from that listener. Both calls
 * dereference mListener, which onDestroyView sets to null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;

class TabListDataStatusListener implements ListDataStatusListener {
    private ECMainFeedContentFragment fragment;

    TabListDataStatusListener(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isDataReady() {
        return fragment.mListener.isTabLoading(fragment.mTabIndex);
    }

    @Override
    public void startLoadMoreItems() {
        fragment.mListener.loadMoreItems(fragment.mTabIndex);
    }
}
