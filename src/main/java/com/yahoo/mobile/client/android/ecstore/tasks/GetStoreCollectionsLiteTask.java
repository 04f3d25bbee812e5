/*
 * Returns the list of collected stores, taking it from the shared cache unless a forced update is
 * requested, and otherwise fetching it and writing it back to the cache. doInBackground records
 * any cached object it returns in mCachedStoreCollections. onPostExecute compares its result with
 * that field by reference to decide whether to announce that the store collection list changed.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager;
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections;

public class GetStoreCollectionsLiteTask extends ECAsyncTask<Void, Void, StoreCollections> {

    private volatile StoreCollections mCachedStoreCollections;
    private final boolean mForceUpdate;

    public GetStoreCollectionsLiteTask(boolean forceUpdate) {
        this(forceUpdate, null);
    }

    public GetStoreCollectionsLiteTask(boolean forceUpdate, OnTaskCompletedListener<StoreCollections> listener) {
        super(listener);

        mForceUpdate = forceUpdate;
    }

    @Override
    protected StoreCollections doInBackground(Void... params) {

        StoreCollections storeCollections;

        ECDataCacheManager manager = ECDataCacheManager.INSTANCE;

        storeCollections = (StoreCollections) manager.getCollectionStoreIds().getData();

        // With a forced update this block is skipped and the field keeps its initial null, so a
        // fetch always happens.
        if (!mForceUpdate) {
            if (storeCollections != null && storeCollections.collections != null) {
                mCachedStoreCollections = storeCollections;
            } else {
                mCachedStoreCollections = null;
            }
        }

        if (mCachedStoreCollections != null) {
            return mCachedStoreCollections;
        }

        storeCollections = client.getStoreCollectionsLite();

        // A failed fetch, or one that reports a total of zero, becomes an empty object, so the
        // cache and the caller get a non-null value.
        if (storeCollections == null || storeCollections.total == 0) {
            storeCollections = new StoreCollections();
        }

        if (storeCollections != mCachedStoreCollections) {
            manager.getCollectionStoreIds().updateDataCache(storeCollections);
        }

        return storeCollections;
    }

    @Override
    protected void onPostExecute(StoreCollections storeCollections) {

        super.onPostExecute(storeCollections);

        // A cache hit hands back the very same object, so listeners are told of a change only
        // after a fetch.
        if (storeCollections != mCachedStoreCollections) {
            ECDataStatusManager.notifyCollectionListChanged(ECDataStatusManager.CollectionListType.STORE);
        }
    }
}
