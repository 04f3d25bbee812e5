/*
 * Runs once after the first layout of the thumbnail strip. It unregisters itself, using the
 * pre-API-16 method name on older platforms, then calls prepareRangeBar, which needs the strip's
 * measured width.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Build;
import android.view.ViewTreeObserver;

class RangeBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private ECEditVideoFragment fragment;

    RangeBarLayoutListener(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.fragment.mVideoCoverSelectorRv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.fragment.mVideoCoverSelectorRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        this.fragment.prepareRangeBar();
    }
}
