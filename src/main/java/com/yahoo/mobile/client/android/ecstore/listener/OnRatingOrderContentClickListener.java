package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatingOrderViewHolder;

/**
 * Callback to response when a rating order item is clicked.
 *
 */
public interface OnRatingOrderContentClickListener {

    /**
     * Store info and order content are separate click areas of the same row.
     */
    void onStoreInfoClicked(RatingOrderViewHolder viewHolder);

    void onOrderContentClicked(RatingOrderViewHolder viewHolder);
}
