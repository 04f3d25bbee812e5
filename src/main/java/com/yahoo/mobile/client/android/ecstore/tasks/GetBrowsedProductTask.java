package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;

public class GetBrowsedProductTask extends ECAsyncTask<Boolean, Void, ECProducts> {

    public GetBrowsedProductTask(OnTaskCompletedListener<ECProducts> listener){
        super(listener);
    }

    @Override
    protected ECProducts doInBackground(Boolean... booleans) {
        // When no argument is passed the call defaults to a non-forced fetch.
        boolean forceUpdate = false;
        if(booleans != null && booleans.length > 0) {
            forceUpdate = booleans[0];
        }

        return client.getRecentBrowsedProducts(forceUpdate);
    }
}
