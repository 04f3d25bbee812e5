/*
 * Fetches recently browsed products through the client in the background and hands the result to
 * the listener given to the base class.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts;

public class GetBrowsedProductTask extends ECAsyncTask<Boolean, Void, ECBrowsedProducts> {

    public GetBrowsedProductTask(OnTaskCompletedListener<ECBrowsedProducts> listener){
        super(listener);
    }

    @Override
    protected ECBrowsedProducts doInBackground(Boolean... booleans) {
        boolean forceUpdate = false;
        // The optional first argument to execute selects a forced update and defaults to false.
        // For example, execute(true) forces it and execute() does not.
        if(booleans != null && booleans.length > 0) {
            forceUpdate = booleans[0];
        }

        return client.getRecentBrowsedProducts(forceUpdate);
    }
}
