/*
 * Sends a question with a topic and description to the given store through the inherited client on
 * the background thread, and returns the StoreApiResponse as the task result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse;

public class InsertStoreQuestionTask extends ECAsyncTask<Void, Void, StoreApiResponse> {

    private final String mStoreId;
    private final String mTopic;
    private final String mDescription;

    public InsertStoreQuestionTask(String storeId,
                                   String topic,
                                   String description,
                                   OnTaskCompletedListener<StoreApiResponse> onTaskCompletedListener) {
        super(onTaskCompletedListener);
        mStoreId = storeId;
        mTopic = topic;
        mDescription = description;
    }

    @Override
    protected StoreApiResponse doInBackground(Void... params) {
        // There is no error handling here; whatever the client returns, including null, becomes
        // the result.
        return client.insertStoreQuestion(mStoreId, mTopic, mDescription);
    }
}
