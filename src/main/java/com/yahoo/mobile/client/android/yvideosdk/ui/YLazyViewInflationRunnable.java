/*
 * Inflates a layout into a parent ViewGroup when run, gives it a fixed id, registers it with the
 * lazy layout manager and hands it to the completion callback. Nothing happens when the inflater
 * or parent is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

public class YLazyViewInflationRunnable implements Runnable {
    private ViewGroup intoViewGroup;
    /**
     * Overwritten with the freshly inflated view in run, so the value passed to the constructor is
     * not used there.
     */
    private View viewToInflate;
    private LayoutInflater inflater;
    private YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter lazyRelativeLayoutAdapter;
    private YLazyRelativeLayoutManager lazyManager;
    private YBufferProgressInflationManager.YLazyViewInflationCompleteCallback inflationCompleteCallback;
    private int viewToInflateLayoutId;
    private int viewToInflateResId;

    YLazyViewInflationRunnable(View viewToInflate, LayoutInflater inflater, YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter lazyRelativeLayoutAdapter, ViewGroup intoViewGroup, YLazyRelativeLayoutManager manager, YBufferProgressInflationManager.YLazyViewInflationCompleteCallback callback, int viewToInflateLayoutId, int viewToInflateResId) {
        this.viewToInflate = viewToInflate;
        this.inflater = inflater;
        this.lazyRelativeLayoutAdapter = lazyRelativeLayoutAdapter;
        this.intoViewGroup = intoViewGroup;
        this.lazyManager = manager;
        this.inflationCompleteCallback = callback;
        this.viewToInflateLayoutId = viewToInflateLayoutId;
        this.viewToInflateResId = viewToInflateResId;
    }

    @Override
    public void run() {
        if (inflater != null && intoViewGroup != null) {
            // With attachToRoot false the parent only supplies layout params; the view is attached
            // by the explicit addView below.
            viewToInflate = inflater.inflate(viewToInflateLayoutId, intoViewGroup, false);
            intoViewGroup.addView(viewToInflate);
            // Replaces whatever id the layout gave the root view, so the manager and callback see
            // the given id.
            viewToInflate.setId(viewToInflateResId);
            // Neither lazyManager nor the callback is null-checked, so both must be non-null
            // whenever inflater and parent are.
            lazyManager.onViewAdded(viewToInflate, lazyRelativeLayoutAdapter);
            // INVISIBLE still takes layout space while hidden, and the callback receiver decides
            // when to show the view.
            viewToInflate.setVisibility(View.INVISIBLE);
            inflationCompleteCallback.onLazyViewInflationComplete(viewToInflate);
        }
    }

}
