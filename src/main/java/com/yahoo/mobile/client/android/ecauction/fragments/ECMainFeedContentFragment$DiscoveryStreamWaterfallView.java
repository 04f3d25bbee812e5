/*
 * Waterfall variant, which the fragment pairs with the discover stream grid id; it has its own
 * fixed item layout resource.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

public class ECMainFeedContentFragment$DiscoveryStreamWaterfallView extends ECMainFeedContentFragment$DiscoveryStreamBucketListView {
    public ECMainFeedContentFragment$DiscoveryStreamWaterfallView(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public final int getLayoutResId() {
        return 2130903313;
    }
}
