/*
 * List-style variant with a fixed item layout resource; the given view id selects the
 * pull-to-refresh view to use.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

public class ECMainFeedContentFragment$DiscoveryStreamListView extends ECMainFeedContentFragment$DiscoveryStreamBucketListView {
    public ECMainFeedContentFragment$DiscoveryStreamListView(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public final int getLayoutResId() {
        return 2130903310;
    }
}
