package com.yahoo.mobile.client.android.ecstore.tasks;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager;
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.Carts;

public class GetCartListTask extends ECAsyncTask<Void, Void, Carts> {

    // Whether we should ignore local cart cache and refresh from remote or not
    private final boolean mForceUpdate;
    private Carts mCacheCarts;

    public GetCartListTask(boolean forceUpdate, OnTaskCompletedListener<Carts> listener) {
        super(listener);
        mForceUpdate = forceUpdate;
    }

    @Override
    protected Carts doInBackground(Void... params) {
        // With forceUpdate the cache is skipped and the remote API is always called.
        if (!mForceUpdate) {
            // Load from cache first for faster loading
            mCacheCarts = (Carts) ECDataCacheManager.INSTANCE.getShoppingCartList().getData();
            if (mCacheCarts != null) {
                return mCacheCarts;
            }
        }

        // Load from API for most up to date data
        return client.getCarts();
    }

    @Override
    protected void onPostExecute(@Nullable Carts carts) {
        // Update status in cache
        if ((mForceUpdate || carts != mCacheCarts) && carts != null) {
            ECDataCacheManager.INSTANCE.getShoppingCartList().updateDataCache(carts);
            ECDataStatusManager.notifyDataStatusChanged(ECDataStatusManager.DataChangeType.UPDATE, carts);
        }

        // Call listener with result
        super.onPostExecute(carts);
    }
}
