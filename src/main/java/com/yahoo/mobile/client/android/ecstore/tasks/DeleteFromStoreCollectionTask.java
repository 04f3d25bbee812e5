/*
 * Deletes one store from the user's store collection in the background, then updates local state
 * and shows a toast on the main thread. The store and context are held weakly, so if either has
 * been collected the matching step is skipped. The store is removed from the cached collection and
 * id lists and a REMOVE change is broadcast whether or not the delete succeeded. Only the favorite
 * flag and the toast text depend on the result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.content.Context;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection;

import java.lang.ref.WeakReference;

public class DeleteFromStoreCollectionTask extends ECAsyncTask<ECStore, Void, Boolean> {
    private WeakReference<ECStore> mStoreRef;
    private WeakReference<Context> mContextRef;

    /**
     * Without a context argument the application context is used for the toast.
     */
    public DeleteFromStoreCollectionTask() {
        mContextRef = new WeakReference<>(ECStoreApplication.getContext());
    }

    public DeleteFromStoreCollectionTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected Boolean doInBackground(ECStore... ecStores) {
        // Only the first store passed to execute is used. It is kept here so onPostExecute can
        // reach it.
        mStoreRef = new WeakReference<>(ecStores[0]);
        ECStore ecStore = mStoreRef.get();
        // A store collected before this line yields false without calling the client.
        return ecStore != null && client.deleteStoreFromCollection(ecStore.getStoreId());

    }

    @Override
    protected void onPostExecute(Boolean succeed) {
        super.onPostExecute(succeed);

        if(mStoreRef != null) {
            ECStore ecStore = mStoreRef.get();
            if(ecStore != null) {
                if(succeed){
                    ecStore.setIsFavorite(false);
                }
                // A StoreCollection is built around the store to pass to removeData on both cached
                // lists.
                StoreCollection storeCollection = new StoreCollection(null, false, ecStore.getStoreId(), ecStore, 0);
                final ECDataCacheManager cacheManager = ECDataCacheManager.INSTANCE;
                cacheManager.getCollectionStores().removeData(storeCollection);
                cacheManager.getCollectionStoreIds().removeData(storeCollection);
                ECDataStatusManager.notifyDataStatusChanged(ECDataStatusManager.DataChangeType.REMOVE, ecStore);
            }
        }

        Context context = mContextRef.get();
        if(context != null) {
            if (succeed){
                Toast.makeText(context,  R.string.sto_error_remove_favorite_store_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context,  R.string.sto_error_remove_favorite_store_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
