/*
 * Second step of scroll-to-top, run 50 ms after the smooth scroll: a staggered grid is reset and
 * its adapter notified, while any other list simply selects position 0.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.etsy.android.grid.StaggeredGridView;

class ScrollStreamToTopRunnable implements Runnable {
    private ECMainFeedContentFragment fragment;

    ScrollStreamToTopRunnable(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mListView instanceof StaggeredGridView) {
            ((StaggeredGridView) fragment.mListView).resetToTop();
            fragment.mStreamItemAdapter.notifyDataSetChanged();
        } else {
            fragment.mListView.setSelection(0);
        }
    }
}
