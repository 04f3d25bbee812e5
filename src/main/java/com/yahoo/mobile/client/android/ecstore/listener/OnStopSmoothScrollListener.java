package com.yahoo.mobile.client.android.ecstore.listener;

/**
 * Client 要去停止 smooth scroll 的 callback
 */
public interface OnStopSmoothScrollListener {

    /**
     * Takes no arguments.
     */
    void onStopSmoothScroll();
}
