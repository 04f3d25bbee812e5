/*
 * Shows a flat list of reviews, one ReviewViewHolder per MyReview, and attaches the tracking names
 * given at construction to each holder's plus button.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ReviewViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

import java.util.List;

public class ReviewListingDataAdapter extends ArrayDataAdapter<MyReview> {
    /**
     * Shared by every review holder this adapter binds.
     */
    private final SparseBooleanArray mSentUsefulMap = new SparseBooleanArray();
    private final String mFlurryEventNameForLikeButton;
    private final String mSplunkFromForLikeButton;

    public ReviewListingDataAdapter(String flurryEventNameForLikeButton, String splunkFromForLikeButton) {
        mFlurryEventNameForLikeButton = flurryEventNameForLikeButton;
        mSplunkFromForLikeButton = splunkFromForLikeButton;
    }

    @Override
    public void addAll(List<MyReview> items) {
        // Appends to the backing list without any change notification; the caller must send it.
        mDataSet.addAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
        // Every row is a review, so the holder is cast without a type check.
        reviewViewHolder.bindViewHolder(mDataSet.get(position), mSentUsefulMap);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(parent)
                .setTrackingDataForPlusButton(mFlurryEventNameForLikeButton, mSplunkFromForLikeButton);
    }
}
