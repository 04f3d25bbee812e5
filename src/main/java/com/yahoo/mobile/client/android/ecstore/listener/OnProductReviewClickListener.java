/*
 * Click callbacks for a product review list. A review item reports its view holder and adapter
 * position. The check-all control and the score bar chart each report only the product review view
 * holder.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductReviewViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder;

/**
 * Callback for store product review list item clicked.
 *
 */
public interface OnProductReviewClickListener {
    public void onProductReviewClicked(StoReviewViewHolder holder, int adapterPosition);

    public void onProductReviewCheckAllClicked(ProductReviewViewHolder holder);

    public void onScoreBarChartClicked(ProductReviewViewHolder holder);
}
