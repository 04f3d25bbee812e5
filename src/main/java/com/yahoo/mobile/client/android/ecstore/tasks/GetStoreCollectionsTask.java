/*
 * Supplies the stores collection list for a shortcut. The shared cache is read on the UI thread in
 * onPreExecute, and a background fetch happens only when a forced update is requested or no usable
 * cache exists. onPostExecute then either writes the fetched data to the cache or substitutes the
 * cached copy, so the base task receives one value either way.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;

public class GetStoreCollectionsTask extends ECAsyncTask<Void, Void, StoreCollections> {

    private volatile StoreCollections mStoreCollections;
    private final boolean mForceUpdate;

    public GetStoreCollectionsTask(boolean forceUpdate) {
        this(forceUpdate, null);
    }

    public GetStoreCollectionsTask(boolean forceUpdate, OnTaskCompletedListener<StoreCollections> listener) {
        super(listener);

        mForceUpdate = forceUpdate;
    }

    @Override
    protected void onPreExecute() {

        if (!mForceUpdate) {
            StoreCollections storeCollections =
                    (StoreCollections) ECDataCacheManager.INSTANCE.getCollectionStores().getData();

            // Use the cached data only if it has valid collections
            if (storeCollections == null || !ArrayUtils.isNotEmpty(storeCollections.getValidCollections())) {
                storeCollections = null;
            }

            mStoreCollections = storeCollections;
        }
    }

    @Override
    protected StoreCollections doInBackground(Void... params) {
        if (mForceUpdate || mStoreCollections == null) {
            return client.getStoreCollectionsForShortcut();
        }
        // This null is only a placeholder; onPostExecute replaces it with the cached object.
        return null;
    }

    @Override
    protected void onPostExecute(StoreCollections storeCollections) {

        if (mForceUpdate || mStoreCollections == null) {

            // A null fetch leaves the cache unchanged and passes null on.
            if (storeCollections != null) {
                ECDataCacheManager.INSTANCE.getCollectionStores().updateDataCache(storeCollections);
            }
        } else {
            storeCollections = mStoreCollections;
        }

        super.onPostExecute(storeCollections);
    }

}
