package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

class ECMainFeedContentFragment$15 implements View.OnClickListener {
    private ECMainFeedContentFragment fragment;

    ECMainFeedContentFragment$15(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Retry from the error view reuses the pull-to-refresh path.
        fragment.onRefresh();
    }
}
