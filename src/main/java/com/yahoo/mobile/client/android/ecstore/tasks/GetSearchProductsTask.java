package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Searches products by a list of ids that the task holds until it runs.
 */
public class GetSearchProductsTask extends ECAsyncTask<Void, Void, ECProducts> {

    private WeakReference<List<String>> mProductIdsRef;

    private final List<String> mProductIds;

    public GetSearchProductsTask(List<String> productIds, OnTaskCompletedListener<ECProducts> listener) {

        super(listener);
        // The task keeps a strong reference to the caller's list so that it is still available
        // when the task runs.
        mProductIds = productIds;
        mProductIdsRef = new WeakReference<>(productIds);
    }

    @Override
    protected ECProducts doInBackground(Void... params) {

        return client.searchProductsByIds(mProductIds);
    }
}
