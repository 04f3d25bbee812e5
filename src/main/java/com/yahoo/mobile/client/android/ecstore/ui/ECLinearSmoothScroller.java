/*
 * Smooth-scrolls a RecyclerView like its base class and, once the scroll stops, tells an optional
 * listener, so callers can act after a programmatic scroll ends.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.yahoo.mobile.client.android.ecstore.listener.OnStopSmoothScrollListener;

import org.jetbrains.annotations.Nullable;

public final class ECLinearSmoothScroller extends LinearSmoothScroller {

    @Nullable
    private final OnStopSmoothScrollListener stopSmoothScrollListener;

    public ECLinearSmoothScroller(@Nullable Context context,
                                  @Nullable OnStopSmoothScrollListener stopSmoothScrollListener) {
        super(context);
        this.stopSmoothScrollListener = stopSmoothScrollListener;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // super.onStop runs first so the base scroller's stop handling completes before the
        // listener runs; a null listener just skips the callback.
        if (stopSmoothScrollListener != null) {
            stopSmoothScrollListener.onStopSmoothScroll();
        }
    }
}
