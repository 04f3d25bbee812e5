/*
 * Pages through a product's reviews, 20 per request, filtered and sorted by the values given at
 * construction. cacheInBackground fetches the next page into mCacheProductReviews and advances
 * mStartIndex. appendCachedData adds that page to ReviewListingDataAdapter, sets mTotalCount from
 * the first response and reports the total to the data-ready listener. hasMoreData keeps loading
 * while the network is up and fewer reviews are shown than the total. A refresh restarts at index
 * 1 and clears the total.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.models.MyReviews;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;

public class ReviewListingAdapter extends EndlessAdapter {
    private final ReviewListingDataAdapter mInnerAdapter;
    private String mProductId;
    private String mRating;
    private String mSortBy;
    private String mSortOrder;
    private String mHasImage;

    private MyReviews mCacheProductReviews;
    private WeakReference<OnDataReadyListener> mListenerRef;
    private Integer mTotalCount;
    /**
     * One-based index of the next review to request.
     */
    private int mStartIndex = 1;

    public ReviewListingAdapter(String productId, String rating, String sortBy, String sortOrder, String hasImage) {
        super(new ReviewListingDataAdapter("itemrating_rating_click", "review_list"));
        mInnerAdapter = (ReviewListingDataAdapter) getDataAdapter();
        mProductId = productId;
        mRating = rating;
        mSortBy = sortBy;
        mSortOrder = sortOrder;
        mHasImage = hasImage;
    }

    @Override
    protected void appendCachedData() {
        // On refresh the old rows and the total are dropped, so the total is read again from this
        // response.
        if(isRefreshing()) {
            mInnerAdapter.clear();
            mTotalCount = null;
            notifyDataSetChanged();
        }

        if (mTotalCount == null) {
            // An empty or missing first page fixes the total at 0, which stops later loads.
            if(mCacheProductReviews == null || mCacheProductReviews.getReview() == null
                    || mCacheProductReviews.getReview().isEmpty()) {
                // not caching a valid data set
                mTotalCount = 0;
            } else {
                mTotalCount = mCacheProductReviews.getTotal();
            }

            if (mListenerRef != null && mListenerRef.get() != null) {
                final OnDataReadyListener listener = mListenerRef.get();
                if(listener != null) {
                    listener.onDataReady(mTotalCount);
                }
            }
        }

        // With a zero total nothing is added.
        if(mInnerAdapter == null || mTotalCount == 0) {
            return;
        }

        // Stops here once the rows shown already reach the total.
        if(mTotalCount != null && !hasMoreData()) {
            return;
        }

        if (mCacheProductReviews.getReview() != null &&
                !mCacheProductReviews.getReview().isEmpty()) {
            //real set data to adapter
            mInnerAdapter.addAll(mCacheProductReviews.getReview());
            //notify range changed
            mInnerAdapter.notifyItemRangeChanged(mStartIndex,
                    mCacheProductReviews.getReview().size());
        }

        notifyDataSetChanged();
        mCacheProductReviews = null;
    }

    @Override
    protected boolean cacheInBackground() throws Throwable {
        final ECStoreClientAdapter clientAdapter = new ECStoreClientAdapter();
        if (isRefreshing()) {
            // A refresh starts over from the first review.
            mStartIndex = 1;
        }
        mCacheProductReviews = clientAdapter.getProductReviews(
                mProductId, mStartIndex, 20, mRating, mSortBy, mSortOrder, mHasImage);

        if(mCacheProductReviews != null && mCacheProductReviews.getReview() != null
                && mCacheProductReviews.getReview().size() > 0) {
            // The index advances only when a page had reviews; an empty page leaves it unchanged.
            mStartIndex += 20;
        }
        // A null response reports failure, while an empty page still counts as success.
        return mCacheProductReviews != null;
    }

    @Override
    protected boolean hasMoreData() {
        // Example: with a total of 45, loading goes on at 40 rows shown and stops at 45.
        return NetworkUtils.isNetworkAvailable() &&
                (mTotalCount == null || mInnerAdapter.getItemCount() < mTotalCount);
    }

    public void setDataReadyListener(OnDataReadyListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }
}
