package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Searches products by a list of ids that is held only weakly.
 */
public class GetSearchProductsTask extends ECAsyncTask<Void, Void, ECProducts> {

    private WeakReference<List<String>> mProductIdsRef;

    public GetSearchProductsTask(List<String> productIds, OnTaskCompletedListener<ECProducts> listener) {

        super(listener);
        // The task keeps no strong reference to the caller's list. If the list is collected before
        // the task runs, the search receives null.
        mProductIdsRef = new WeakReference<>(productIds);
    }

    @Override
    protected ECProducts doInBackground(Void... params) {

        return client.searchProductsByIds(mProductIdsRef.get());
    }
}
