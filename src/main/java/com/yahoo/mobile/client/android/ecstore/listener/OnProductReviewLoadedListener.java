/*
 * Callback delivering a MyReview once the product review has loaded.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.MyReview;

/**
 * Callback for product review loaded.
 *
 */
public interface OnProductReviewLoadedListener {
    public void onProductReviewLoaded(MyReview myReview);
}
