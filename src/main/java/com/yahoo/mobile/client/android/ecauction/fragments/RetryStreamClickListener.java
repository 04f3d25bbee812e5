/*
 * Retry button handler for the no-result view; it reruns the fragment's pull-to-refresh logic to
 * reload the tab.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

class RetryStreamClickListener implements View.OnClickListener {
    private ECMainFeedContentFragment fragment;

    RetryStreamClickListener(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRefresh();
    }
}
