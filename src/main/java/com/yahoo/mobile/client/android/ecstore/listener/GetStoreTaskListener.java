/*
 * Callback pair for a store fetch: completion delivers the ECStore, and failure carries no detail.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;

public interface GetStoreTaskListener {
    void onGetStoreTaskCompleted(ECStore store);

    void onGetStoreTaskFail();
}
