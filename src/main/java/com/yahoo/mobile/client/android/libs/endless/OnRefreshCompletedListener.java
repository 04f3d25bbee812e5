/*
 * Receives one notification each time a data refresh finishes loading.
 */
package com.yahoo.mobile.client.android.libs.endless;

public interface OnRefreshCompletedListener {
    void onRefreshCompleted();
}
