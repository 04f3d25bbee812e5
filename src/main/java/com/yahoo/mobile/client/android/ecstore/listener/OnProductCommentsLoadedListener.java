package com.yahoo.mobile.client.android.ecstore.listener;

/**
 * Callback for product comments loaded.
 *
 */
public interface OnProductCommentsLoadedListener {
    /**
     * Called with no data once comments finish loading.
     */
    public void onProductCommentsLoaded();
}
