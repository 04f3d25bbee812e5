package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatedProductViewHolder;

/**
 * Interface to handle click event on rated product list.
 */
public interface OnRatedProductClickListener {

    /**
     * Each click area of a rated product row has its own callback, all given the row holder.
     */
    void onRatedProductContentClicked(RatedProductViewHolder holder);

    void onRatedProductInfoClicked(RatedProductViewHolder holder);

    void onRatedProductEditButtonClicked(RatedProductViewHolder holder);
}
