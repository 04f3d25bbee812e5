/*
 * Pages a user's public reviews 20 at a time, optionally narrowed to a category id.
 * cacheInBackground requests reviews from a cursor kept by the inner adapter and asks for category
 * summaries only until they have been received. appendCachedData adds a filter row on the first
 * non-empty page, then appends reviews, and after every append reports the total, or -1 after a
 * failed fetch, to a weakly held listener. A category change is stored as a runnable that
 * onPreRefreshData applies, so the new id is set at the start of the refresh.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.models.MyReviews;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A double layer (endless data - review) which adapts public review data to the view.
 */
public class ECPublicReviewsAdapter extends EndlessAdapter {

    private final String mEcid;
    private final ECPublicReviewsDataAdapter mInnerAdapter = (ECPublicReviewsDataAdapter) getDataAdapter();

    private MyReviews mTempProductReviews;
    private Integer mTotalCount;
    private String mCategoryId;
    private List<ECCategory> mCategoryList;
    private WeakReference<OnDataReadyListener> mOnDataReadyListenerRef;

    // Run on the next pre-refresh after a new category id is set.
    private Runnable mPendingRunOnPreRefresh;

    public ECPublicReviewsAdapter(String ecid) {
        super(new ECPublicReviewsDataAdapter());
        mEcid = ecid;
    }

    @Override
    protected void appendCachedData() {
        if (isRefreshing()) {
            mInnerAdapter.clear();
            notifyDataSetChanged();
        }

        int readyCount;
        if (mTempProductReviews != null) {
            // The filter row is added only on the first page after a refresh, only when there are
            // reviews and category summaries are known.
            if (mTotalCount == null && mTempProductReviews.getTotal() > 0 && mCategoryList != null) {
                mInnerAdapter.addFilters(mTempProductReviews.getTotal(), mCategoryList);
            }
            mTotalCount = mTempProductReviews.getTotal();
            readyCount = mTotalCount;

            List<MyReview> myReviews = mTempProductReviews.getReview();
            if (myReviews != null) {
                mInnerAdapter.addAll(myReviews);
                notifyDataSetChanged();
            }
        } else {
            // Refresh data failed.
            mTotalCount = 0;
            // -1 tells the listener the fetch failed rather than that there are no reviews; a
            // total of 0 stops paging because the cursor starts at 1.
            readyCount = -1;
        }

        mTempProductReviews = null;
        if (mOnDataReadyListenerRef != null) {
            OnDataReadyListener dataReadyListener = mOnDataReadyListenerRef.get();
            if (dataReadyListener != null) {
                dataReadyListener.onDataReady(readyCount);
            }
        }
    }

    @Override
    protected boolean cacheInBackground() throws Throwable {
        // The cursor is 1-based and grows with each review added; after 20 reviews the next
        // request starts at 21.
        int cursor = (isRefreshing()) ? 1 : mInnerAdapter.getRatedProductIndex();
        // Request category summaries only when they haven't been loaded yet.
        String fields = null;
        // Category summaries are kept across refreshes, so they are requested only until one
        // response has carried them.
        if (mCategoryList == null) {
            fields = "categorySummaries";
        }

        MyReviews result = new ECStoreClientAdapter().getPublicReviews(mEcid, cursor,
                20, mCategoryId, fields);
        mTempProductReviews = result;
        if (result != null && result.getCategorySummaries() != null) {
            mCategoryList = result.getCategorySummaries();
        }
        // Returns false only when the fetch failed after a total was already known; a failed first
        // load still returns true.
        return result != null || mTotalCount == null;
    }

    @Override
    protected boolean hasMoreData() {
        // Example: total 45 with the cursor at 41 returns true; after all 45 reviews the cursor is
        // 46 and paging stops.
        return mTotalCount == null || mInnerAdapter.getRatedProductIndex() < mTotalCount;
    }

    @Override
    protected void onPreRefreshData() {
        mTotalCount = null;
        mTempProductReviews = null;
        // Applied here and then cleared, so a pending category change takes effect for one refresh
        // only.
        if (mPendingRunOnPreRefresh != null) {
            mPendingRunOnPreRefresh.run();
            mPendingRunOnPreRefresh = null;
        }
    }

    public void refreshWithNewCategory(final String categoryId) {
        // When run, the runnable sets the new category id and clears the total so the filter row
        // is rebuilt.
        mPendingRunOnPreRefresh = new Runnable() {
            @Override
            public void run() {
                mCategoryId = categoryId;
                mTotalCount = null;
            }
        };
        refreshData();
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        mOnDataReadyListenerRef = new WeakReference<>(listener);
    }

    public void setOnFilterCheckedListener(OnFilterCheckedListener listener) {
        mInnerAdapter.mOnFilterCheckedListenerRef = new WeakReference<>(listener);
    }
}
