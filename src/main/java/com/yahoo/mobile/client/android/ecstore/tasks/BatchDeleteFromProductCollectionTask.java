/*
 * Removes a list of products from the user's product collection through the client in the
 * background. Back on the main thread it clears each product's favorite state, drops it from the
 * cached collection and broadcasts a REMOVE change. The task yields the list only when the batch
 * call reports success and null otherwise, so local state changes only after a successful delete.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager;
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

import java.util.ArrayList;
import java.util.List;

public class BatchDeleteFromProductCollectionTask extends ECAsyncTask<Void, Void, List<ECProduct>> {

    private List<ECProduct> mProducts;

    public BatchDeleteFromProductCollectionTask(@NonNull List<ECProduct> products, OnTaskCompletedListener<List<ECProduct>> listener) {
        super(listener);
        // A copy is taken so later changes to the caller's list do not affect what is deleted or
        // returned.
        mProducts = new ArrayList<ECProduct>(products);
    }

    @Override
    protected List<ECProduct> doInBackground(Void... voids) {
        boolean deleteRet = client.batchDeleteProductFromCollection(mProducts);
        if(deleteRet) {
            return mProducts;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<ECProduct> products) {
        // The base class receives the result, null on failure, before the cache and status updates
        // below.
        super.onPostExecute(products);
        if(products != null && !products.isEmpty()) {
            final ECDataCacheManager cacheManager = ECDataCacheManager.INSTANCE;
            for (ECProduct product: products) {
                // Null entries in the list are skipped.
                if(product != null) {
                    product.updateFavorite(false);
                    cacheManager.getCollectionProducts().removeData(product);
                    ECDataStatusManager.notifyDataStatusChanged(ECDataStatusManager.DataChangeType.REMOVE, product);
                }
            }
        }
    }
}
