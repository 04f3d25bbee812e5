/*
 * When run, scrolls a RecyclerView back to position 0. Nothing happens if the fragment has been
 * collected or fails LifecycleUtilsKt.isValid, or if the RecyclerView has been collected. Both are
 * held through weak references, so a pending runnable does not keep them in memory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment;
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleUtilsKt;

import java.lang.ref.WeakReference;

/**
 * Util class for scrolling the given RecyclerView to the very top
 */
public class ScrollToTopRunnable implements Runnable {

    private final WeakReference<ECFragment> mFragmentRef;
    private final WeakReference<RecyclerView> mRecyclerViewRef;

    public ScrollToTopRunnable(ECFragment fragment, RecyclerView recyclerView) {
        mFragmentRef = new WeakReference<>(fragment);
        mRecyclerViewRef = new WeakReference<>(recyclerView);
    }

    @Override
    public void run() {
        ECFragment fragment = mFragmentRef.get();
        if (fragment != null && LifecycleUtilsKt.isValid(fragment)) {
            RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                // Jumps straight to the first item without a smooth scroll.
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
