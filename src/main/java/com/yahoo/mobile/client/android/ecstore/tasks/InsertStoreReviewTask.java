/*
 * Posts a store review for one transaction, with separate delivery and service scores and a
 * comment, through the inherited client on the background thread, and returns the created MyReview
 * as the task result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;

public class InsertStoreReviewTask extends ECAsyncTask<Void, Void, MyReview> {

    private final String mStoreId;
    private final String mTransactionId;
    private final int mDeliverScore;
    private final int mServiceScore;
    private final String mComment;

    /**
     * The transaction id comes before the store id in this parameter list, unlike the field order,
     * so callers must pass them in this order.
     */
    public InsertStoreReviewTask(String transactionId,
                                 String storeId,
                                 int deliveryScore,
                                 int serviceScore,
                                 String comment,
                                 OnTaskCompletedListener<MyReview> onTaskCompletedListener) {
        super(onTaskCompletedListener);
        mTransactionId = transactionId;
        mStoreId = storeId;
        mDeliverScore = deliveryScore;
        mServiceScore = serviceScore;
        mComment = comment;
    }

    @Override
    protected MyReview doInBackground(Void... params) {
        // The client's return value is passed through unchanged, so a null from the client becomes
        // a null result.
        return client.insertStoreReview(mTransactionId, mStoreId, mDeliverScore, mServiceScore, mComment);
    }
}
