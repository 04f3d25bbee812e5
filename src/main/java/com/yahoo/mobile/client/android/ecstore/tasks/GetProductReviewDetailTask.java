/*
 * Fetches a single review for the product and review ids given at construction, returning null
 * without calling the client when either is null or empty. The arguments to execute are ignored.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.MyReviews;

public class GetProductReviewDetailTask extends ECAsyncTask<String, Void, MyReviews> {
    private String mProductId;
    private String mReviewId;

    public GetProductReviewDetailTask(String productId, String reviewId, OnTaskCompletedListener<MyReviews> listener) {
        super(listener);
        mProductId = productId;
        mReviewId = reviewId;
    }

    @Override
    protected MyReviews doInBackground(String... strings) {
        if(!TextUtils.isEmpty(mProductId) && !TextUtils.isEmpty(mReviewId)) {
            return client.getProductSingleReview(mProductId, mReviewId);
        }
        return null;
    }
}
