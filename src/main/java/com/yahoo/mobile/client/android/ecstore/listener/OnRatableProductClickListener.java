package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatableProductViewHolder;

/**
 * Callback to response when a ratable product is clicked.
 *
 */
public interface OnRatableProductClickListener {

    /**
     * Given the holder of the clicked product, so its data can be read.
     */
    void onRatableProductClicked(RatableProductViewHolder holder);
}
