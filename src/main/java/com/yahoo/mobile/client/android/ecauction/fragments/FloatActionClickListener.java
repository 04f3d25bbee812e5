/*
 * Click handler for the floating promo button: while the fragment is valid it logs a discover
 * event click and runs doFloatAction; otherwise the tap is ignored.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

class FloatActionClickListener implements View.OnClickListener {
    private ECMainFeedContentFragment fragment;

    FloatActionClickListener(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isFragmentValid()) {
            FlurryTracker.logEvent("discover_event_click");
            fragment.doFloatAction();
        }
    }
}
