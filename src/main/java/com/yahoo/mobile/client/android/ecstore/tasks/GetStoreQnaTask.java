/*
 * Fetches the questions and answers for a store, keyed by a store id and a message id fixed at
 * construction, and returns the result for the listener handed to the base task.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.StoreQna;

public class GetStoreQnaTask extends ECAsyncTask<Void, Void, StoreQna> {

    private final String mStoreId;
    private final String mMessageId;

    public GetStoreQnaTask(String storeId, String messageId, OnTaskCompletedListener<StoreQna> listener) {
        super(listener);

        mMessageId = messageId;
        mStoreId = storeId;
    }

    @Override
    protected StoreQna doInBackground(Void... params) {

        return client.getStoreQna(mStoreId, mMessageId);
    }
}
