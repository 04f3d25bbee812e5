/*
 * Loads a store and one of its categories in the background and returns both as a pair.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.text.TextUtils;
import android.util.Pair;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;

public class GetStoreCategoryTask extends ECAsyncTask<Void, Void, Pair<ECStore, ECStoreCategory>> {

    private ECStore mStore;
    private ECStoreCategory mStoreCategory;
    private final String mStoreId;
    private final String mStoreCategoryId;

    public GetStoreCategoryTask(String storeId, String storeCategoryId, OnTaskCompletedListener<Pair<ECStore, ECStoreCategory>> listener) {
        super(listener);

        mStoreId = storeId;
        mStoreCategoryId = storeCategoryId;
    }

    @Override
    protected Pair<ECStore, ECStoreCategory> doInBackground(Void... params) {

        // Each lookup runs only when its id is non-empty, so a missing id leaves that side of the
        // pair null. The category lookup still passes the store id, even when that id is empty.
        if(!TextUtils.isEmpty(mStoreId)) {
            mStore = client.getStore(mStoreId);
        }
        if(!TextUtils.isEmpty(mStoreCategoryId)) {
            mStoreCategory = client.getStoreCategory(mStoreId, mStoreCategoryId);
        }

        return new Pair<>(mStore, mStoreCategory);
    }
}
