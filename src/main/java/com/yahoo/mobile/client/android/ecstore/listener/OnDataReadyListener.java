/*
 * Single callback that is fired when data is ready, passing an int type.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

/**
 * 當資料完全ready時產生一個callback
 *
 */
public interface OnDataReadyListener {
    public void onDataReady(int type);
}
