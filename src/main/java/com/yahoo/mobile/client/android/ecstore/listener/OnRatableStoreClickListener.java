package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatableStoreViewHolder;

/**
 * Callback to response when store info clicked.
 *
 */
public interface OnRatableStoreClickListener {

    /**
     * Given the holder of the clicked store info.
     */
    void onRatableStoreClicked(RatableStoreViewHolder holder);
}
